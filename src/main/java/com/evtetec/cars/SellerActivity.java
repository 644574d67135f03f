/*
 * Shows one seller's profile and a paged list of that seller's goods or needs, and lets the viewer
 * follow, dial or chat with the seller. On each resume a waiting dialog is shown and the profile
 * is fetched by the uid extra. A successful profile reply stores mAppUser, posts message 3 to fill
 * the profile views and then loads page one of the list, whose reply posts message 1 to build the
 * adapter. Tab handlers set the action path segment and the needList flag, which together pick the
 * server list and the adapter type. Refresh reloads page one, load-more appends the next page, and
 * every mmHandler message ends by stopping the list's refresh and load-more indicators.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.CarResourceListAdapter;
import com.evtetec.cars.adapter.NeedListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import io.rong.imkit.RongIM;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.evtetec.cars.capital.VipCarDetailActivity;

/**
 * Registered as its own XListView listener in onCreate, so the list's refresh and load-more
 * callbacks land in onRefresh and onLoadMore.
 */
public class SellerActivity extends SubActivity implements XListView.IXListViewListener {
	/**
	 * Id of the seller whose profile is shown, taken from the launching intent's uid extra and
	 * sent to /user/userinfo.
	 */
	private String uid;
	RadioButton com1;
	private XListView mListView;
	private BaseAdapter mAdapter;
	ArrayList<AppAuto> appAutoList;
	private RadioButton need_care;
	/**
	 * Last list page requested. getCarList resets it to 1 and getMoreCarList pre-increments it, so
	 * after a refresh the first load-more asks for page 2, then page 3.
	 */
	private int page = 1;
	/**
	 * Parity picks the next follow action: even sends care, odd sends unCare. It starts at 1 when
	 * the intent's care extra is "1", and it grows by one only after the server accepts a request,
	 * so a rejected or failed request makes the next click repeat the same action.
	 */
	private int countCare = 0;
	LinearLayout info_layout;
	SmartImageView user_icon;
	TextView com_name, seller_name, seller_pno, seller_tel, seller_address,
			seller_info;
	RelativeLayout step_3_layout;
	View step_3, step_1, step_2;
	/**
	 * Last path segment of the list URL under /auto/. onCreate, onCar and onNeed overwrite this
	 * initial value, and both getCarList and getMoreCarList read it.
	 */
	private String action = "sellerrelatedneedslist";
	/**
	 * Profile of the seller being viewed, parsed from the userinfo reply.
	 */
	protected AppUser mAppUser;
	/**
	 * needList makes the next adapter rebuild use NeedListAdapter instead of
	 * CarResourceListAdapter. info and list are set once the profile and the first list page have
	 * arrived.
	 */
	boolean needList, info, list;
	TextView talk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller);
		com1 = (RadioButton) findViewById(R.id.com1);
		step_3_layout = (RelativeLayout) findViewById(R.id.step_3_layout);
		step_3 = findViewById(R.id.step_3);
		uid = getIntent().getStringExtra("uid");
		// Without a logged-in user the screen closes at once, and the views after this point are
		// never bound.
		if (App.app.getAppUser() == null)
			finish();
		else {
			// A buyer account gets the buyer goods list and loses the needs tab and com1, while
			// any other account gets the general goods list.
			if ("appbuyer".equals(app.getAppUser().getUserType())) { // 家庭用户
				action = "sellerrelatedgoodslistuser";
				step_3_layout.setVisibility(View.GONE);
				com1.setVisibility(View.GONE);
			} else
				action = "sellerrelatedgoodslist"; // 商户

			need_care = (RadioButton) findViewById(R.id.need_care);
			need_care.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RadioButton rb = (RadioButton) v;
					// The checked state flips before the request is sent, because the reply only
					// updates the button text, through messages 4 and 5.
					if (countCare % 2 == 0) {
						rb.setChecked(true);
						if (checkNet())
							care();
					} else {
						rb.setChecked(false);
						if (checkNet())
							unCare();
					}

				}
			});
			// The initial follow state comes from the intent. Setting countCare to 1 makes the
			// first click an unfollow.
			if ("1".equals(getIntent().getStringExtra("care"))) {// 关注
				need_care.setChecked(true);
				need_care.setText("已关注");
				countCare = 1;
			} else {
				need_care.setChecked(false);
				need_care.setText("关注");
			}
			appAutoList = new ArrayList<AppAuto>();
			info_layout = (LinearLayout) findViewById(R.id.info_layout);
			mListView = (XListView) findViewById(R.id.xListView);
			user_icon = (SmartImageView) findViewById(R.id.user_icon);
			com_name = (TextView) findViewById(R.id.com_name);
			seller_name = (TextView) findViewById(R.id.seller_name);
			seller_pno = (TextView) findViewById(R.id.seller_pno);
			seller_tel = (TextView) findViewById(R.id.seller_tel);
			seller_address = (TextView) findViewById(R.id.seller_address);
			seller_info = (TextView) findViewById(R.id.seller_info);
			talk = (TextView) findViewById(R.id.talk);
			step_1 = findViewById(R.id.step_1);
			step_2 = findViewById(R.id.step_2);
			// Pull-up loading is enabled, and this activity handles both list callbacks.
			mListView.setPullLoadEnable(true);
			mListView.setXListViewListener(this);
			setListener();
		}
	}

	/**
	 * Opens a private chat keyed by the seller's uid with its hyphens removed, so a-b-c becomes
	 * abc, and titles it with the company name.
	 */
	public void onConversation(View view) {
		if (mAppUser == null) return;
		RongIM
				.getInstance()
				.startPrivateChat(this,
						mAppUser.getUid().replace("-", ""),
						mAppUser.getCompanyName());
	}

	/**
	 * Posts a follow request with uidb as the seller and uida as the viewer. On acceptance,
	 * message 4 sets the button text and countCare advances so the next click unfollows. When ok
	 * is not "true", the server's message is shown instead.
	 */
	protected void care() {
		if (mAppUser == null) return;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uidb", mAppUser.getUid()); // 被关注人
		params.put("uida", app.getAppUser().getUid()); // 当前用户

		client.post(getString(R.string.base_url) + "/user/concern", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// mHandler message 0 is sent on success and on failure, before the body is
						// parsed.
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Toast.makeText(getApplicationContext(), "关注成功",
										Toast.LENGTH_SHORT).show();
								mmHandler.sendEmptyMessage(4);
								countCare++;
							} else
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										1000).show();
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
					}
				});
	}

	/**
	 * Works like care but posts to /user/unconcern, and on acceptance sends message 5 to reset the
	 * button text.
	 */
	protected void unCare() {
		if (mAppUser == null) return;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uidb", mAppUser.getUid()); // 要取消关注人
		params.put("uida", app.getAppUser().getUid()); // 当前用户

		client.post(getString(R.string.base_url) + "/user/unconcern", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Toast.makeText(getApplicationContext(), "已取消关注",
										Toast.LENGTH_SHORT).show();
								mmHandler.sendEmptyMessage(5);
								countCare++;
							} else
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										1000).show();
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
					}
				});

	}

	/**
	 * ACTION_DIAL opens the dialer filled with the seller's mobile number without placing the
	 * call.
	 */
	public void makeCallPhone(View view) {
		if (mAppUser == null) return;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + mAppUser.getMobile()));
		startActivity(intent);
	}

	/**
	 * Info tab: shows the profile block and hides the list without reloading anything.
	 */
	public void onInfo(View view) {
		setAllInvisible();
		step_1.setVisibility(View.VISIBLE);
		info_layout.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Goods tab: action is re-derived from the viewer's type because onNeed overwrites it, and the
	 * list reloads from page one.
	 */
	public void onCar(View view) {
		needList = false;
		if ("appbuyer".equals(app.getAppUser().getUserType()))
			action = "sellerrelatedgoodslistuser";
		else
			action = "sellerrelatedgoodslist";
		getCarList();
		setAllInvisible();
		step_2.setVisibility(View.VISIBLE);
		info_layout.setVisibility(View.INVISIBLE);
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Needs tab: switches the list source and makes the next adapter rebuild use NeedListAdapter.
	 */
	public void onNeed(View view) {
		needList = true;
		action = "sellerrelatedneedslist";
		getCarList();
		setAllInvisible();
		step_3.setVisibility(View.VISIBLE);
		info_layout.setVisibility(View.INVISIBLE);
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * The step markers also record the current tab, and the item click handler reads their
	 * visibility.
	 */
	private void setAllInvisible() {
		step_1.setVisibility(View.INVISIBLE);
		step_2.setVisibility(View.INVISIBLE);
		step_3.setVisibility(View.INVISIBLE);
	}

	/**
	 * Same as makeCallPhone, but dials the seller's tel field.
	 */
	public void makeCallTel(View view) {
		if (mAppUser == null) return;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + mAppUser.getTel()));
		startActivity(intent);
	}

	/**
	 * Fetches the seller's profile, and on success goes on to the first list load. When ok is not
	 * "true", it sends mHandler message 1 rather than 0, closes the screen and shows the server
	 * message.
	 */
	private void getUserInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", uid);

		client.post(getString(R.string.base_url) + "/user/userinfo", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// info and list record which request has finished. Whichever
								// finishes second sends mHandler message 0, so it is sent once
								// both the profile and the list have arrived. A failed request
								// sends it at once.
								info = true;
								if (list)
									mHandler.sendEmptyMessage(0); // 移除
								Type type = new TypeToken<AppUser>() {

								}.getType();
								// mAppUser must be assigned before getCarList(), which reads its
								// company id. Before this, mAppUser is null, and care, calls, chat
								// and image handlers do nothing.
								mAppUser = new Gson().fromJson(
										json.getString("res"), type);
								mmHandler.sendEmptyMessage(3);
								getCarList();
							} else {
								mHandler.sendEmptyMessage(1);
								finish();
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										1000).show();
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
						Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
						mHandler.sendEmptyMessage(0);
					}

				});

	}

	/**
	 * Applies reply results to the views: 1 rebuilds the adapter for the current tab, 2 refreshes
	 * it after rows are appended, 3 fills the profile, and 4 and 5 set the follow text. Any other
	 * value, including the 0 sent after errors, only reaches the onLoad call at the end.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (needList)
					mAdapter = new NeedListAdapter(SellerActivity.this,
							appAutoList);
				else
					mAdapter = new CarResourceListAdapter(SellerActivity.this,
							appAutoList);
				// A new adapter is built on each list load, so a tab switch changes the adapter
				// class.
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				// When the viewer is looking at their own profile, the follow and chat controls
				// are hidden.
				if (mAppUser.getUid().equals(app.getAppUser().getUid())) {
					need_care.setVisibility(View.GONE);
					talk.setVisibility(View.GONE);
				}
				user_icon.setImageUrl(mAppUser.getPhoto(),
						new SmartImageTask.OnCompleteListener() {

							@Override
							public void onComplete() {
								// If no drawable is present after the image load, the bundled tx1
								// bitmap is used instead. Either way, the image shown has rounded
								// corners.
								if (user_icon.getDrawable() != null)
									user_icon.setImageBitmap(ImageReaderUtil
											.getRoundedCornerBitmap(user_icon
													.getDrawable()));
								else {
									Bitmap bm = BitmapFactory.decodeResource(
											getResources(), R.drawable.tx1);
									user_icon.setImageBitmap(ImageReaderUtil
											.getRoundedCornerBitmap(bm));
								}
							}

						});
				com_name.setText(mAppUser.getCompanyName());
				seller_name.setText(mAppUser.getName());
				seller_pno.setText(mAppUser.getMobile());
				seller_tel.setText(mAppUser.getTel());
				// When province equals city only one is shown. Otherwise both are joined by two
				// spaces, so province A and city B give "A  B".
				if (mAppUser.getProvince().equals(mAppUser.getCity())) { // 直辖市
					seller_address.setText(mAppUser.getProvince());
				} else {
					seller_address.setText(mAppUser.getProvince() + "  "
							+ mAppUser.getCity());
				}
				seller_info.setText(mAppUser.getDesc());
				break;
			case 4:
				need_care.setText("已关注");
				break;
			case 5:
				need_care.setText("关注");
				break;
			default:
				break;
			}

			onLoad();
		}
	};

	/**
	 * Stops both list indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Loads page one with five rows. It refills appAutoList in place rather than assigning a new
	 * list, keeping the same object the adapters are constructed with.
	 */
	protected void getCarList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("companyId", mAppUser.getCompanyId());
		params.put("page", "1");
		params.put("rows", "5");

		client.post(getString(R.string.base_url) + "/auto/" + action, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {

								}.getType();
								list = true;
								if (info)
									mHandler.sendEmptyMessage(0); // 移除

								ArrayList<AppAuto> tempAppAutoList = new Gson()
										.fromJson(json.getString("res"), type);
								appAutoList.clear();
								appAutoList.addAll(tempAppAutoList);
								mmHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										1000).show();
								// Errors send message 0 to both handlers: mHandler's as in the
								// other requests, and mmHandler's to stop the list indicators.
								mHandler.sendEmptyMessage(0);
								mmHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(0);
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
						mHandler.sendEmptyMessage(0);
						mmHandler.sendEmptyMessage(0);
					}
				});
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem is called with position minus one, so position 1 maps to the first item.
				// The detail screen opened depends on which step marker is visible, and the info
				// tab opens nothing.
				AppAuto auto = (AppAuto) mAdapter.getItem(position - 1);
				if (step_2.getVisibility() == View.VISIBLE)
					startActivity(new Intent(SellerActivity.this,
							VipCarDetailActivity.class).putExtra("isSellerShow",
							true).putExtra("aid", auto.getAid()).putExtra(
							"uid", auto.getUid()));
				else if (step_3.getVisibility() == View.VISIBLE) {
					startActivity(new Intent(SellerActivity.this,
							NeedDetailActivity.class).putExtra("isSellerShow",
							true).putExtra("aid", auto.getAid()).putExtra(
							"uid", auto.getUid()));
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		getCarList();
	}

	@Override
	public void onLoadMore() {
		getMoreCarList();
	}

	/**
	 * Requests the next page of five rows for the current action. An empty reply stops the
	 * indicators and shows a no-more toast; otherwise the rows are appended and message 2
	 * refreshes the adapter. page stays incremented even when the request fails, and mHandler is
	 * never messaged here.
	 */
	private void getMoreCarList() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("companyId", mAppUser.getCompanyId());
		params.put("rows", "" + 5);
		params.put("page", "" + (++page));

		client.post(getString(R.string.base_url) + "/auto/" + action, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {

								Type type = new TypeToken<ArrayList<AppAuto>>() {

								}.getType();
								ArrayList<AppAuto> tempAppAutoList = new Gson()
										.fromJson(json.getString("res"), type);
								if (tempAppAutoList.size() == 0) {
									onLoad();
									Toast.makeText(getApplicationContext(),
											"没有更多啦", 1000).show();
								} else {
									appAutoList.addAll(tempAppAutoList);
									mmHandler.sendEmptyMessage(2);
								}

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										1000).show();
								mmHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mmHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
						mmHandler.sendEmptyMessage(0);
					}
				});

	}

	/**
	 * Toggles the profile block between GONE and VISIBLE, so hiding it frees its space, unlike the
	 * INVISIBLE used by the list tabs.
	 */
	public void toggol(View v) {
		if (info_layout.getVisibility() == View.VISIBLE)
			info_layout.setVisibility(View.GONE);
		else
			info_layout.setVisibility(View.VISIBLE);

	}

	/**
	 * Passes the seller's workspace images to the picture viewer under the imgs extra.
	 */
	public void onImg(View v) {
		if (checkNet() && mAppUser != null)
			startActivity(new Intent(this, ShowPicActivity.class).putExtra(
					"imgs", mAppUser.getWorkspaceimg()));
	}

	/**
	 * Runs on every resume, so returning from a detail screen reloads the profile and page one of
	 * the list. With no network, nothing is fetched and no dialog appears.
	 */
	@Override
	protected void onResume() {
		if (checkNet()) {
			pd = new WaitingDialog(this,
					R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getUserInfo();
		}
		super.onResume();
	}

}
