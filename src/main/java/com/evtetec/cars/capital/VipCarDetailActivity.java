/*
 * Shows one car's detail page. getDetail loads the car by aid into item, fills the list header and
 * price views, then starts getUserInfo and getQueryautodetail. Their replies drive the favourite
 * state, the share link held in husd, and a list of the owner's other cars under the header.
 * Network callbacks reach the UI through mHandler, and every message it handles ends by closing
 * the waiting dialog pd, so message 0 simply means a request is done. Operation and call panels
 * are fragments placed in fragment_container, and the fragment field keeps the last one so back
 * presses and other buttons can hide it first.
 */
package com.evtetec.cars.capital;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.CompanyInfosNewActivity;
import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.PublicCarNewActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.ReportActivity;
import com.evtetec.cars.SellerEmployeeInfosActivity;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.adapter.CarResourceListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.ReportMsg;
import com.evtetec.cars.entity.VipAuto;
import com.evtetec.cars.fragment.CallListFragment;
import com.evtetec.cars.fragment.OperationFragment;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.SizeUtil;
import com.evtetec.cars.view.CustomerSpinner;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCarDetailActivity extends SubActivity {
	private String aid;
	LinearLayout float_title, bottom_action_layout;
	RelativeLayout title_layout, login_layout;
	Button bottom_public_bt, goto_top;
	ImageView sale_state;
	CustomerSpinner province_spinner;
	/**
	 * 15658734 is 0xEEEEEE with a zero alpha byte, so the title bar starts fully transparent; the
	 * scroll listener adds the alpha byte on top of this value.
	 */
	int titleColor = 15658734;
	private FragmentTransaction fragmentChooseTransaction;
	private Fragment fragment;
	private AppUser appUser;
	private VipCarListHeadView header;
	String husd;
	private WaitingDialog pd;
	private String uid;
	LinearLayout llx;
	private TextView tvTitle;
	private ClipboardManager mClipboard = null;
	String store;
	private TextView yuan_price;
	/**
	 * Shared by reference with the CarResourceListAdapter built in message 1, so changes to this
	 * list show after notifyDataSetChanged without building a new adapter.
	 */
	ArrayList<AppAuto> appAutoList = new ArrayList<AppAuto>();
	private VipAuto item;
	LinearLayout car_com_layout, price_layout, seller_modify, less_tip;
	TextView car_price, car_title, price_title, title, wholesale_price;
	RadioButton fav_rbt;
	ImageView btn_imag_1;
	ListView listview;
	private FrameLayout fragment_container;
	private CarResourceListAdapter mAdapter;
	private int page;
	private ArrayList<String> reportMsgList;
	private String resean1, resean2;
	/**
	 * Favourite toggle by parity: odd means the next tap adds the car to favourites, even means it
	 * removes it. It is set from the server's store flag and advanced only when fav or unFav gets
	 * an ok reply.
	 */
	private int count = 0;
	/**
	 * Callbacks from the HTTP client post here, so view updates and dialog handling happen on the
	 * main thread's looper through dispatchMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The adapter wraps appAutoList itself, so removing the car being shown keeps it
				// out of its own list of related cars; only the first entry with a matching aid is
				// removed.
				mAdapter = new CarResourceListAdapter(
						VipCarDetailActivity.this, appAutoList);
				for (int i = 0; i < appAutoList.size(); i++) {
					if (appAutoList.get(i).getAid().equals(item.getAid())) {
						appAutoList.remove(i);
						break;
					}
				}
				listview.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 2: {
				mAdapter.notifyDataSetChanged();
				break;
			}

			// Sent by getQueryautodetail once ifsdf is parsed. Store "1" means already a
			// favourite, so count becomes 0 and the next tap removes it; any other value gives
			// count 1 and the next tap adds it.
			case 6: {
				store = ifsdf.getStore();
				if (!"1".equals(store)) {
					count = 1;
					fav_rbt.setChecked(false);
				} else {
					count = 0;
					fav_rbt.setChecked(true);
				}
				break;
			}
			default:
				break;
			}
			// Runs after every message, including 0, which no case handles, so sendEmptyMessage(0)
			// is how the callbacks close the waiting dialog.
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_vip_detail);
		title = (TextView) findViewById(R.id.title);
		car_price = (TextView) findViewById(R.id.car_price);
		yuan_price = (TextView) findViewById(R.id.yuan_price);
		llx = (LinearLayout) findViewById(R.id.llx);
		fav_rbt = (RadioButton) findViewById(R.id.fav_rbt);
		car_title = (TextView) findViewById(R.id.car_title);
		price_title = (TextView) findViewById(R.id.price_title);
		wholesale_price = (TextView) findViewById(R.id.wholesale_price);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		login_layout = (RelativeLayout) findViewById(R.id.login_layout);
		float_title = (LinearLayout) findViewById(R.id.float_title);
		bottom_action_layout = (LinearLayout) findViewById(R.id.bottom_action_layout);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		goto_top = (Button) findViewById(R.id.goto_top);

		fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
		listview = (ListView) findViewById(R.id.listview);
		// 设置头部
		header = new VipCarListHeadView(this);
		// The header takes list position 0, which is why the item click handler skips position 0
		// and subtracts one from the others.
		listview.addHeaderView(header);
		listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Once the scroll reaches 222dp, the floating title appears and the title bar
				// turns opaque 0xffeeeeee.
				if (getScrollY() >= SizeUtil.Dp2Px(VipCarDetailActivity.this,
						222.0f)) {
					float_title.setVisibility(View.VISIBLE);
					title_layout.setBackgroundColor(0xffeeeeee);
				} else {
					// 根据滚动距离计算标题栏背景的透明度
					int count = (int) (255 * Double.parseDouble(getScrollY()
							+ "")
							/ Double.parseDouble(SizeUtil.Dp2Px(
									VipCarDetailActivity.this, 222.0f) + ""));
					// Adding 0x1000000 count times puts count into the alpha byte. Example: a
					// scroll of half the threshold gives count 127, so titleColor becomes
					// 0x7FEEEEEE, a half transparent grey.
					int temp = 0;
					for (int i = 0; i < count; i++) {
						temp = temp + 0x1000000;
					}
					titleColor = 15658734 + temp;
					// The color is applied 40ms later and reads titleColor when the runnable runs,
					// so during fast scrolling the latest computed value is the one shown.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							title_layout.setBackgroundColor(titleColor);
						}
					}, 40);
					float_title.setVisibility(View.GONE);
					tvTitle.setVisibility(View.VISIBLE);
					yuan_price.setVisibility(View.VISIBLE);
				}
				// When the first visible row is past the header, a back-to-top button appears;
				// tapping it jumps to position 0 and hides the button again.
				if (firstVisibleItem >= 1) {
					goto_top.setVisibility(View.VISIBLE);
					goto_top.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							listview.setSelection(0);
							goto_top.setVisibility(View.GONE);
						}
					});
				} else {
					goto_top.setVisibility(View.GONE);
				}
			}
		});
		// aid is sent as eid by getDetail and as aid by goodsinfo and del, so it must be read
		// before getDetail runs below.
		aid = getIntent().getStringExtra("aid");
		btn_imag_1 = (ImageView) findViewById(R.id.btn_imag_1);
		// onResume follows onCreate while this dialog is still showing, so its own check on pd
		// keeps it from sending a second detail request.
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getDetail();
		}
		car_com_layout = (LinearLayout) findViewById(R.id.car_com_layout);
		price_layout = (LinearLayout) findViewById(R.id.price_layout);
		less_tip = (LinearLayout) findViewById(R.id.less_tip);
		sale_state = (ImageView) findViewById(R.id.sale_state);
		bottom_public_bt = (Button) findViewById(R.id.bottom_public_bt);
		seller_modify = (LinearLayout) findViewById(R.id.seller_modify);
		// isSellerShow hides car_com_layout. is_del shows seller_modify unless is_employee is also
		// set; without is_del, less_tip becomes invisible and seller_modify is hidden.
		if (getIntent().getBooleanExtra("isSellerShow", false)) {
			car_com_layout.setVisibility(View.GONE);
		}
		if (getIntent().getBooleanExtra("is_del", false)) {
			seller_modify.setVisibility(View.VISIBLE);
			if (getIntent().getBooleanExtra("is_employee", false)) {
				seller_modify.setVisibility(View.GONE);
			}
		} else {
			less_tip.setVisibility(View.INVISIBLE);
			seller_modify.setVisibility(View.GONE);
		}
		// Logged-out users see the login bar in place of the bottom action bar.
		if (app.getAppUser() == null) {

			login_layout.setVisibility(View.VISIBLE);
		} else {
			bottom_action_layout.setVisibility(View.VISIBLE);
		}
		setListener();
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 获取点击车源ID
				if (checkNet() && mAdapter != null && position > 0) {
					// position counts the header as 0, so position 1 maps to adapter item 0. The
					// tapped car opens in a new instance of this same activity.
					AppAuto appAuto = (AppAuto) mAdapter.getItem(position - 1);
					// 进入车源详情
					startActivity(new Intent(VipCarDetailActivity.this,
							VipCarDetailActivity.class)
							.putExtra("aid", appAuto.getAid()).putExtra("uid",
									appAuto.getUid()));
				}
			}

		});

	}

	/**
	 * 获取用户详情
	 */
	private void getUserInfo() {

		// Fetches the user record for uid, which getDetail takes from item, so this runs only
		// after getDetail succeeds. The reply fills appUser and decides which car list to load.
		new AsyncHttpCilentUtil();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		client.post(getString(R.string.base_url) + "/user/userinfo", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Closes the waiting dialog before parsing, whatever the reply holds.
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>() {
								}.getType();
								appUser = new Gson().fromJson(
										json.getString("res"), type);

								// Car dealer owners' lists are fetched by uid, all other owners'
								// lists by company id; both paths end in message 1.
								if ("cardealer".equals(appUser.getUserType())) {
									getCarList1();
								}

								else {
									getCarList();
								}
								header.setAppUser(appUser);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 收藏被点击
	 */
	public void onFav(View v) {
		// An open operation or call panel is hidden before the favourite state changes.
		if (fragment != null && fragment.isVisible()) {
			hiddenFrg();
		}
		if (app.getAppUser() != null) {// 登录了
			RadioButton rb = (RadioButton) v;
			// Odd count adds and even count removes. Example: the car is stored, so count is 0; a
			// tap unchecks the button and calls unFav, and its success makes count 1, so the next
			// tap adds the car back.
			if (count % 2 != 0) {
				rb.setChecked(true);
				fav_rbt.setChecked(true);
				if (checkNet()) {
					// 收藏该车源
					fav();
				}
			} else {
				// 取消收藏该车源
				rb.setChecked(false);
				fav_rbt.setChecked(false);
				if (checkNet()) {
					unFav();
				}
			}
		} else {// 没有登录
			startActivity(new Intent(VipCarDetailActivity.this,
					LoginActivity.class));
		}
	}

	// 复制链接
	public void copy(View v) {
		if (mClipboard == null) {
			mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		}
		@SuppressWarnings("deprecation")
		ClipData clip = ClipData.newPlainText("simple text", husd);
		mClipboard.setPrimaryClip(clip);
		showToast(getApplicationContext(), "分享链接已复制到剪切板");
	}

	/**
	 * 操作被点击
	 */
	public void onOperation(View view) {
		// Replaces whatever panel is in fragment_container with a new OperationFragment tagged
		// "last" and records it in fragment, so hiddenFrg, onBackPressed and onFav can find it.
		FragmentManager fragmentManager = getFragmentManager();
		fragmentChooseTransaction = fragmentManager.beginTransaction();
		fragment = new OperationFragment();
		fragmentChooseTransaction.replace(R.id.fragment_container, fragment,
				"last");
		fragmentChooseTransaction.commit();
		fragmentChooseTransaction.show(fragment);
		fragment_container.setVisibility(View.VISIBLE);
	}

	/**
	 * 举报被点击
	 */
	public void onCarReporte(View view) {
		// hiddenFrg needs fragment to be set, which happens only in onOperation or onCall.
		hiddenFrg();
	}

	/**
	 * 获取listview滚动了多少
	 */
	public int getScrollY() {
		// Estimates the scroll offset from the first visible child: rows above it are counted at
		// that child's height, plus how far it sits above the top. Example: first visible position
		// 2, child height 300px and top -50 give 650. With no children it returns 0.
		int height = 0;
		View c = listview.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = listview.getFirstVisiblePosition();
			int top = c.getTop();
			height = -top + firstVisiblePosition * c.getHeight();
		}
		return height;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open panel first; it leaves the activity only when no panel is visible.
		if (fragment != null && fragment.isVisible()) {
			hiddenFrg();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 隐藏fragment
	 */
	private void hiddenFrg() {
		FragmentManager fragmentManager = getFragmentManager();
		fragmentChooseTransaction = fragmentManager.beginTransaction();
		// Hides the fragment without removing it, so it stays attached until the next replace.
		// INVISIBLE keeps the container's layout space.
		fragmentChooseTransaction.hide(fragment);
		fragmentChooseTransaction.commit();
		fragment_container.setVisibility(View.INVISIBLE);
	}

	/**
	 * 获取车商的车源列表
	 */
	protected void getCarList1() {
		// Loads the first 5 cars of a dealer, keyed by the owner's uid.
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		if (appUser != null) {
			p.put("uid", appUser.getUid());
		}
		p.put("page", "1");
		p.put("rows", "5");
		client.post(getString(R.string.base_url)
				+ "/auto/cardealergoodslist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						String total = json.getString("total");
						Type type = null;
						type = new TypeToken<ArrayList<AppAuto>>() {
						}.getType();
						ArrayList<AppAuto> pageList = new Gson()
								.fromJson(json.getString("res"), type);
						// The list is replaced only for a logged-in viewer. Message 1 is sent
						// either way and rebuilds the adapter from whatever appAutoList holds.
						if (App.app.getAppUser() != null) {
							appAutoList.clear();
							appAutoList.addAll(pageList);
						}
						mHandler.sendEmptyMessage(1);
					} else {
						// Error replies, parse errors and failures send message 0 only to close
						// the dialog, leaving the list as it was.
						Toast.makeText(getApplicationContext(),
								json.getString("message"), 1000).show();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000)
							.show();

					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();

				mHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Works like getCarList1 but is keyed by the owner's companyId and posts to the seller related
	 * list endpoint.
	 */
	protected void getCarList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		if (appUser != null) {
			p.put("companyId", appUser.getCompanyId());
		}
		p.put("page", "1");
		p.put("rows", "5");
		client.post(getString(R.string.base_url)
				+ "/auto/sellerrelatedgoodslist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								String total = json.getString("total");
								Type type = null;
								type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> pageList = new Gson()
										.fromJson(json.getString("res"), type);
								if (App.app.getAppUser() != null) {
									appAutoList.clear();
									appAutoList.addAll(pageList);
								}
								mHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000)
										.show();

								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();

						mHandler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * 点击了当前聊天图标
	 */
	public void onConversation(View view) {
		// uid is the car owner's id set by getDetail. Hyphens are stripped before it is passed as
		// the private chat target, and item's company name is used as the chat title.
		if (app.getAppUser() != null) {
			RongIM.getInstance().startPrivateChat(this,
					uid.replace("-", ""), item.getCompanyName());
		}

	}

	/**
	 * 拨打电话被点击
	 */
	public void onCall(View view) {
		// appUser is the owner record loaded by getUserInfo.
		if (appUser == null) {
			return;
		}
		FragmentManager fragmentManager = getFragmentManager();
		fragmentChooseTransaction = fragmentManager.beginTransaction();
		// These values are stored as extras on this activity's own launch intent. appUser must
		// already be loaded, so the call list does not open before that.
		getIntent().putExtra("companyId", item.getCompanyId());
		getIntent().putExtra("u_type", item.getUsertype());
		// The owner's mobile is added only when the owner's type is apppersonal; tel falls back to
		// that same mobile when item has no tel.
		if ("apppersonal".equals(appUser.getUserType())) {
			getIntent().putExtra("mobile", appUser.getMobile());
		}
		getIntent().putExtra("tel",
				item.getTel() == null ? appUser.getMobile() : item.getTel());
		fragment = new CallListFragment();
		fragmentChooseTransaction.replace(R.id.fragment_container, fragment,
				"last");
		fragmentChooseTransaction.commit();
		fragmentChooseTransaction.show(fragment);
		fragment_container.setVisibility(View.VISIBLE);
	}

	public void onShare(View v) {
		if (fragment != null && fragment.isVisible()) {
			hiddenFrg();
		}
		// The share text joins item's year and three name fields with its price and the short link
		// husd, then goes through the system chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		intent.putExtra(
				Intent.EXTRA_TEXT,
				item.getYear()
						+ " "
						+ item.getBcnname()
						+ " "
						+ item.getScnname()
						+ " "
						+ item.getAmcnname()
						+ "\t\t"
						+ "价格："
						+ item.getPrice()
						+ "万元"
						+ '\n'
						+ "详情:"
						+ husd);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	public void shareMsg(String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		// With a null or empty imgPath the intent is text/plain. With a path to an existing file
		// it becomes image/jpg and carries the file as EXTRA_STREAM.
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain");
		} else {
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, activityTitle));
	}

	/**
	 * 下架被点击
	 */
	public void onDel(View v) {
		// del posts delgoods or ongoods depending on the button label and finishes the activity on
		// success.
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			del();
		}
	}

	/**
	 * 修改被点击
	 */
	public void onModify(View v) {
		// Opens the publish screen in modify mode for this car, with request code 33.
		startActivityForResult(new Intent(this, PublicCarNewActivity.class)
				.putExtra("is_modify", true).putExtra("aid", item.getAid()), 33);
	}

	/**
	 * 去登录
	 */
	public void onLogin(View v) {
		startActivity(new Intent(this, LoginActivity.class));
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
	}

	private void getReport() {
		// Fills reportMsgList with the type string of each entry in the server's report type list;
		// dialog uses its own five defaults only while reportMsgList is still null.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		client.post(getString(R.string.base_url) + "/user/reporttypelist",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = null;
								type = new TypeToken<ArrayList<ReportMsg>>() {
								}.getType();
								System.out
										.println("res " + json.getString("res"));
								ArrayList<ReportMsg> reportMsgListTmp = new Gson()
										.fromJson(json.getString("res"), type);
								reportMsgList = new ArrayList<String>();
								for (ReportMsg reportMsg : reportMsgListTmp) {
									reportMsgList.add(reportMsg.getType());
								}

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();

							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}

	private void del() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		// Needs a logged-in user, since it reads app.getAppUser().getUid() without a check.
		RequestParams p = new RequestParams();
		p.put("aid", aid);
		p.put("uid", app.getAppUser().getUid());
		String action;
		// The action comes from bottom_public_bt's text: when it equals the label compared here,
		// the car goes to /auto/delgoods, otherwise to /auto/ongoods. The same comparison picks
		// the success toast below.
		if ("下架".equals(bottom_public_bt.getText())) {
			action = "delgoods";
		} else {
			action = "ongoods";
		}
		client.post(getString(R.string.base_url) + "/auto/" + action, p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								if ("下架".equals(bottom_public_bt.getText())) {
									Toast.makeText(getApplicationContext(),
											"下架成功", 1000).show();
								} else {
									Toast.makeText(getApplicationContext(),
											"上架成功", 1000).show();
								}
								// On success the activity closes; on an error reply it stays open
								// with the server message shown.
								finish();
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();

							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}

	class SpinnerOnSelectedListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// 获取选择的项的值
			resean1 = (String) adapterView.getItemAtPosition(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	protected void fav() {
		// Adds the car to the logged-in user's favourites. count advances only on an ok reply,
		// which keeps its parity in step with the stored state.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("aid", item.getAid());
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/auto/store", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Toast.makeText(getApplicationContext(), "收藏成功",
										1000).show();
								count++;
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();

							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}

	/**
	 * 取消收藏
	 */
	protected void unFav() {
		// Mirrors fav against /auto/unstore; an ok reply also advances count, so the next tap adds
		// the car again.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("aid", item.getAid());
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/auto/unstore", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Toast.makeText(getApplicationContext(),
										"已取消收藏", 1000).show();
								count++;
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();

							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}

	/**
	 * 点击卖家
	 */
	public void onSeller(View v) {
		// Logged-out users are sent to login. Otherwise the screen depends on the car owner's user
		// type from getUserInfo, not the viewer's: a salesman owner opens the employee page, any
		// other owner the company page, both with the owner's uid and item's concern value.
		if (App.app.getAppUser() == null) {
			showToast("亲,你还没有登录");
			replaceAc(LoginActivity.class);
		} else {
			if (item != null) {
				System.out.println("sdfhdfhdfg" + appUser.getUserType());
				if ("salesman".equals(appUser.getUserType())) {
					startActivity(new Intent(this,
							SellerEmployeeInfosActivity.class).putExtra("uid",
							item.getUid()).putExtra("care", item.getConcern()));
				}

				else {
					startActivity(new Intent(VipCarDetailActivity.this,
							CompanyInfosNewActivity.class).putExtra("uid",
							item.getUid()).putExtra("care", item.getConcern()));
				}
			}
		}
	}

	/**
	 * 隐藏举报窗口
	 */
	public void onRe(View view) {
		// Hides the current panel and, like hiddenFrg itself, needs fragment to be set.
		hiddenFrg();
	}

	@Override
	protected void onResume() {
		// Reloads the detail each time the activity resumes, unless a waiting dialog is already
		// showing.
		if (checkNet() && (pd == null || !pd.isShowing())) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getDetail();
		}
		super.onResume();
	}

	public void onReport(View v) {
		// hiddenFrg runs first and needs fragment to be set. Reporting needs a login and an item
		// whose status is "on"; appbuyer users may report any such car, other users only cars
		// whose company name differs from their own.
		hiddenFrg();
		if (app.getAppUser() == null) {
			replaceAc(LoginActivity.class);
		} else {
			if ("on".equals(item.getStatus())) {
				if ("appbuyer".equals(app.getAppUser().getUserType())) {
					startActivity(new Intent(VipCarDetailActivity.this,
							ReportActivity.class).putExtra("aid", aid));
				} else {
					if (!app.getAppUser().getCompanyName()
							.equals(item.getCompanyName())) {
						// 非自己公司的车源才能举报
						startActivity(new Intent(VipCarDetailActivity.this,
								ReportActivity.class).putExtra("aid", aid));
					} else {
						showToast("亲，暂时不支持举报自己公司的车源");
					}
				}
			} else {
				showToast("亲，暂时不支持举报已下架的车源");
			}
		}
	}

	/**
	 * A second copy of the car, fetched from /auto/goodsinfo; message 6 reads its store flag and
	 * husd takes its short link.
	 */
	private VipAuto ifsdf;

	private void getQueryautodetail() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		RequestParams p = new RequestParams();
		p.put("aid", aid);
		// The viewer's uid is sent only when someone is logged in.
		if (app.getAppUser() != null) {
			p.put("uid", app.getAppUser().getUid());
		}
		client.post(getString(R.string.base_url) + "/auto/goodsinfo", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = null;
								type = new TypeToken<VipAuto>() {
								}.getType();
								ifsdf = new Gson().fromJson(
										json.getString("res"), type);
								husd = ifsdf.getShorturl();
								mHandler.sendEmptyMessage(6);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();

							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}

	protected void dialog() {
		// Builds the report dialog with a spinner of reasons and a free text box. It cannot be
		// cancelled by back or outside taps, only by its own buttons.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.alert_dialog_report, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// 获取界面控件
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		Button dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);

		final EditText report_edit = (EditText) layout
				.findViewById(R.id.report_edit);
		province_spinner = (CustomerSpinner) layout
				.findViewById(R.id.province_spinner);
		// reportMsgList comes from getReport when that has filled it; otherwise these five
		// defaults are used, and the first is the placeholder that OK refuses.
		if (reportMsgList == null) {
			reportMsgList = new ArrayList<String>();
			reportMsgList.add("请选择");
			reportMsgList.add("虚假信息");
			reportMsgList.add("垃圾广告");
			reportMsgList.add("诈骗");
			reportMsgList.add("其他");
		}
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, reportMsgList);
		province_spinner.setList(reportMsgList);

		// 将adapter 添加到spinner中
		province_spinner.setAdapter(adapter);

		// 添加事件Spinner事件监听
		province_spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener());

		report_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// 点击监听
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel clears both reasons, so a later dialog does not send stale text.
				resean1 = "";
				resean2 = "";
			}

		});
		dialog_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取举报理由
				if (!"请选择".equals(resean1)) {
					// OK goes ahead only when resean1 is not the placeholder; the typed text
					// becomes resean2 before report reads both fields.
					resean2 = report_edit.getText().toString();
					report();
					dialog.dismiss();
				} else {
					showToast("请选择举报理由");
				}

			}

		});
	}

	protected void report() {
		// 举报
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// Sends the spinner choice as reportdesc and the typed text as reportdetail for this car
		// and the logged-in user.
		p.put("uid", app.getAppUser().getUid());
		p.put("aid", item.getAid());
		p.put("reportdesc", resean1);
		p.put("reportdetail", resean2);
		client.post(getString(R.string.base_url) + "/user/report", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								showToast("举报成功");
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}

	private void getDetail() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		RequestParams p = new RequestParams();
		// Queries by eid using aid. On an ok reply it parses item, fills the header, sets uid, and
		// only then starts getUserInfo and getQueryautodetail, which depend on uid and aid.
		p.put("eid", aid);
		client.post(getString(R.string.base_url)
				+ "/v2_0/userenjoy/getappautobyeid", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Closes the waiting dialog as soon as any reply arrives, before parsing.
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = null;
								type = new TypeToken<VipAuto>() {
								}.getType();
								item = new Gson().fromJson(json.getString("res"),
										type);
								header.setData(item);
								uid = item.getUid();
								getUserInfo();
								getQueryautodetail();
								// A logged-in viewer sees the enjoy price as the main price, with
								// a struck-through second price: item's price for appbuyer viewers
								// and its wholesale price for everyone else. Logged-out viewers
								// see only item's price.
								if (App.app.getAppUser() != null) {
									car_price.setText(item.getEnjoyPrice());
									if ("appbuyer".equals(App.app
											.getAppUser().getUserType())) {
										yuan_price
												.setText(item.getPrice() + "万元");

										yuan_price.getPaint().setFlags(
												Paint.STRIKE_THRU_TEXT_FLAG);
										yuan_price.getPaint().setAntiAlias(true);
									} else {
										yuan_price
												.setText(item.getWholesalePrice()
														+ "万元");
										yuan_price.getPaint().setFlags(
												Paint.STRIKE_THRU_TEXT_FLAG);
										yuan_price.getPaint().setAntiAlias(true);
									}
								} else {
									car_price.setText(item.getPrice());
								}
								// Store "1" checks the favourite button and sets count to 0;
								// otherwise the button is unchecked and count keeps its value
								// until message 6 sets it.
								if ("1".equals(item.getStore())) {
									fav_rbt.setChecked(true);
									count = 0;
								} else {
									fav_rbt.setChecked(false);
								}
								tvTitle.setText(item.getUserLevelName());
								title.setText(item.getBcnname() + " "
										+ item.getScnname());
								car_title.setText(item.getYear() + " "
										+ item.getBcnname() + " "
										+ item.getScnname() + " "
										+ item.getAmcnname());
								price_title.setText("零售价：");
								// A missing wholesale price is shown as 0.00.
								if (item.getWholesalePrice() == null) {
									wholesale_price.setText("0.00");
								} else {
									wholesale_price.setText(item
											.getWholesalePrice());
								}

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}
}
