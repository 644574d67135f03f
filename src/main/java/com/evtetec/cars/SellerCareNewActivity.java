/*
 * Shows the signed-in user's list of followed accounts, fetched from /user/myconcernlist in pages
 * of ten rows and shown in a pull-to-refresh XListView. Refresh, resume and the three filter
 * handlers reload page one into the shared attentionList, while load-more appends the next page.
 * Network callbacks pass results to mHandler, which rebinds or refreshes the adapter and then
 * stops the list's loading indicators. Tapping an entry opens a detail screen chosen by its type,
 * and a long press asks for confirmation before posting an unfollow request and removing the entry
 * locally.
 */
package com.evtetec.cars;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.AttentionAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.Attention;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.NetTool;
import com.evtetec.cars.view.SideBar;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.evtetec.cars.capital.VipCarDetailActivity;

/**
 * @category 车商关注车商
 */
public class SellerCareNewActivity extends SubActivity implements
		XListView.IXListViewListener {
	private XListView mListView;
	private AttentionAdapter mAdapter;
	private XListView aListView;
	/**
	 * Backing list shared by every adapter built here: a successful first-page load replaces its
	 * contents, load-more appends to it, and a successful unfollow removes one entry.
	 */
	ArrayList<Attention> attentionList = new ArrayList<Attention>();
	// A-Z按序排列的选择控件
	private SideBar sideBar;
	private TextView dialog;
	private EditText search_action_content;
	private String key;
	private TextView tv;
	private Button bt;
	/**
	 * Filter sent as userType for non-buyer users: "" for all, "appbuyer" or "appseller". It
	 * starts as null, which none of the filter handlers' comparisons match, so the first tap on
	 * any filter always reloads.
	 */
	private String status;
	private LinearLayout top_tip;
	/**
	 * Message 1 rebinds mListView with a new adapter and updates the layout and empty-tip
	 * visibility, 2 only notifies the current adapter, and 3 binds aListView. Any other value,
	 * including the 0 sent on errors, falls through to the onLoad call at the end.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// For buyer accounts attention_layout is hidden; their list requests always send
				// userType "appseller", whatever status holds.
				if ("appbuyer".equals(app.getAppUser().getUserType())) {
					attention_layout.setVisibility(View.GONE);
				} else {
					attention_layout.setVisibility(View.VISIBLE);
				}
				// The empty tip is shown only when nothing is left after a first-page load or an
				// unfollow. For example, removing the last followed entry shows it.
				if (attentionList.size() == 0) {
					top_tip.setVisibility(View.VISIBLE);
				} else {
					top_tip.setVisibility(View.GONE);
				}
				mAdapter = new AttentionAdapter(SellerCareNewActivity.this,
						attentionList, true);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				mAdapter = new AttentionAdapter(SellerCareNewActivity.this,
						attentionList, true);
				aListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Runs for every message, so each request outcome ends the refresh and load-more
			// animations.
			onLoad();
		};
	};
	/**
	 * Set on long press from the chosen entry's uid_b; delete() reads uid_b from selectedAttention
	 * itself.
	 */
	protected String aidDel;
	private String action;
	/**
	 * Set by a tap or long press; delete() and its success callback use it to build the request
	 * and to remove the entry from the list.
	 */
	private Attention selectedAttention;
	private LinearLayout attention_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention);
		mListView = (XListView) findViewById(R.id.xListView);
		aListView = (XListView) findViewById(R.id.xListView1);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(dialog);
		bt = (Button) findViewById(R.id.goto_top);
		top_tip = (LinearLayout) findViewById(R.id.top_tip);
		attention_layout = (LinearLayout) findViewById(R.id.attention_layout);
		// Called last because it depends on all of the views looked up above.
		getData();
	}

	private void getData() {
		// The request is asynchronous, so the adapter bound below starts out on the current list
		// contents and is rebound when message 1 arrives. On first launch onResume also calls
		// getAttentionList, so two page-one requests are sent.
		getAttentionList();
		attentionList.addAll(attentionList);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		mAdapter = new AttentionAdapter(this, attentionList, true);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		aListView.setPullLoadEnable(true);
		aListView.setXListViewListener(this);
		setListener();
	}

	/**
	 * @category 设置监听
	 */
	private void setListener() {
		// arg2 - 1 converts the list position to an adapter index past the XListView's first row,
		// so position 1 reads item 0.
		aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				if (checkNet()) {
					// The is_from_need extra picks NeedDetailActivity over VipCarDetailActivity;
					// both receive the item's aid and uid.
					if (getIntent().getBooleanExtra("is_from_need", false)) {
						// 从需求过来的进入，需要跳转到求购车
						AppAuto a = (AppAuto) mAdapter.getItem(arg2 - 1);
						startActivity(new Intent(SellerCareNewActivity.this,
								NeedDetailActivity.class)
								.putExtra("aid", a.getAid()).putExtra("uid",
										a.getUid()));
					} else {
						AppAuto a = (AppAuto) mAdapter.getItem(arg2 - 1);
						startActivity(new Intent(SellerCareNewActivity.this,
								VipCarDetailActivity.class)
								.putExtra("aid", a.getAid()).putExtra("uid",
										a.getUid()));
					}
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				if (checkNet()) {
					if (checkNet()) {
						selectedAttention = (Attention) mAdapter
								.getItem(arg2 - 1);
						// Only type "salesman" opens the employee screen; any other type,
						// including null, opens the company screen. Both pass is_from_need true
						// and care "1".
						if ("salesman".equals(selectedAttention.getType())) {
							startActivity(new Intent(
									SellerCareNewActivity.this,
									SellerEmployeeInfoActivity.class)
									.putExtra("is_from_need", true)
									.putExtra("uid",
											selectedAttention.getUser_id())
									.putExtra("care", "1"));
						} else {
							startActivity(new Intent(
									SellerCareNewActivity.this,
									CompanyInfosNewActivity.class)

									.putExtra("is_from_need", true)
									.putExtra("uid",
											selectedAttention.getUser_id())
									.putExtra("care", "1"));

						}
					}
				}
			}
		});
		// Returns true to consume the long press, so the tap listener does not also fire.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedAttention = (Attention) mAdapter.getItem(position - 1);
				aidDel = selectedAttention.getUid_b();
				dialog();
				return true;
			}

		});
	}

	/**
	 * The custom layout is installed on the window after show(), once the dialog window exists.
	 * setCancelable(false) means only the two buttons close it.
	 */
	protected void dialog() {

		final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.dialog_del_car, null);
		final TextView dialog_title = (TextView) layout
				.findViewById(R.id.dialog_title);
		final TextView dialog_msg = (TextView) layout
				.findViewById(R.id.dialog_msg);
		final Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog_title.setText("取消关注");
		dialog_msg.setText("你确定取消关注吗？");

		btnOK.setText("确定");
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// 弹窗中的确定按钮
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes whether or not the network check passes; the unfollow is
				// posted only when online.
				if (checkNet()) {
					delete();
				}
				dialog.dismiss();
			}
		});

		// 弹窗中的取消按钮
		final Button btnCancel = (Button) layout
				.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Posts uida (the current user) and uidb (the selected entry's uid_b). On success the entry is
	 * removed locally and message 1 rebinds the list, without fetching it again.
	 */
	protected void delete() {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(SellerCareNewActivity.this);
		RequestParams p = new RequestParams();
		p.put("uida", app.getAppUser().getUid());
		p.put("uidb", selectedAttention.getUid_b());
		client.post(getString(R.string.base_url) + "/user/unconcern", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// getString coerces a JSON boolean true into "true", so both a boolean
							// and a string "true" count as success.
							if ("true".equals(json.getString("ok"))) {
								Toast.makeText(SellerCareNewActivity.this,
										"取消关注成功", Toast.LENGTH_SHORT).show();
								attentionList.remove(selectedAttention);
								mHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(SellerCareNewActivity.this,
										"取消关注失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(SellerCareNewActivity.this,
									e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(SellerCareNewActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Only mListView's indicators are stopped; aListView's are never touched here.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * @category 判断网络的可用性
	 * @return 是否联网
	 */
	@Override
	protected boolean checkNet() {
		// 检测是否有网络
		if (NetTool.isNetworkAvailable(getBaseContext())) {
			if (null != app)
				app.isNetOk = true;
			return true;
		} else {
			if (null != app)
				app.isNetOk = false;
			Toast.makeText(getBaseContext(), "网络连接异常", Toast.LENGTH_SHORT)
					.show();

			return false;
		}
	}

	/**
	 * Each filter handler reloads only when the filter actually changes. For example, tapping onOn
	 * twice sends one request.
	 */
	public void onAll(View view) {
		if (!"".equals(status)) {
			status = "";
			getAttentionList();
		}
	}

	public void onOn(View view) {
		if (!"appbuyer".equals(status)) {
			status = "appbuyer";
			getAttentionList();
		}
	}

	public void onOverdue(View view) {
		if (!"appseller".equals(status)) {
			status = "appseller";
			getAttentionList();
		}
	}

	@Override
	public void onRefresh() {
		getAttentionList();
	}

	@Override
	protected void onResume() {
		// Reloads page one each time the screen comes to the foreground, but only when the network
		// is available.
		if (checkNet()) {
			getAttentionList();
		}
		super.onResume();
	}

	@Override
	public void onLoadMore() {
		getMoreAttentionList();
	}

	/**
	 * @category 获取关注列表
	 */
	protected void getAttentionList() {
		// Resetting page to 1 makes the next load-more request page 2.
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		if ("appbuyer".equals(app.getAppUser().getUserType())) {
			p.put("userType", "appseller");
		} else {
			p.put("userType", status);
		}
		p.put("rows", "10");
		p.put("page", "1");
		client.post(getString(R.string.base_url) + "/user/myconcernlist", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// 存放返回数据的相关对象
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Attention>>() {
								}.getType();
								ArrayList<Attention> pageList = new Gson()
										.fromJson(json.getString("res"), type);
								// The list is cleared only on success, so an error or failure
								// leaves the previous rows in place.
								attentionList.clear();
								attentionList.addAll(pageList);
								mHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								// Message 0 only stops the loading indicators.
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Number of the last page requested. It is raised before each load-more and lowered again on a
	 * failed or not-ok reply, so a retry asks for the same page. For example, after page 1 a
	 * load-more sends 2; if that fails, page goes back to 1.
	 */
	private int page = 1;

	/**
	 * @category 获取更多
	 */
	protected void getMoreAttentionList() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		if ("appbuyer".equals(app.getAppUser().getUserType())) {
			p.put("userType", "appseller");
		} else {
			p.put("userType", status);
		}
		p.put("rows", "10");
		// Incremented before the request, so the request carries the new value.
		page++;
		p.put("page", page + "");
		client.post(getString(R.string.base_url) + "/user/myconcernlist", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// 存放返回数据的相关对象
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Attention>>() {
								}.getType();
								ArrayList<Attention> pageList = new Gson()
										.fromJson(json.getString("res"), type);
								// An empty page marks the end of the list. Since no handler
								// message is sent, onLoad is called here directly to stop the
								// indicators, and the goto_top button is shown.
								if (pageList.size() == 0) {

									onLoad();
									Toast.makeText(getApplicationContext(),
											"没有更多啦", Toast.LENGTH_SHORT).show();
									bt.setVisibility(View.VISIBLE);
									bt.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Scrolls back to the first row, then hides the
											// button; bt.findViewById with bt's own id returns bt
											// itself.
											mListView.setSelection(0);
											bt.findViewById(R.id.goto_top)
													.setVisibility(View.GONE);

										}
									});
								} else {
									// Appends to the list the current adapter already holds, so
									// message 2 only needs notifyDataSetChanged to show the new
									// rows.
									attentionList.addAll(pageList);
									mHandler.sendEmptyMessage(2);
								}

							} else {
								page--;
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
						page--;
						mHandler.sendEmptyMessage(0);
					}
				});
	}
}
