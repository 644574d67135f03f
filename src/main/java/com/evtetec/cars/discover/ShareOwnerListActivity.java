/*
 * Shows shared car posts from the queryshare endpoint in a pull-to-refresh XListView. onCreate
 * picks a mode from the "aid" extra. With an aid, getAllData1 loads that account's shares. Without
 * one, getAllData loads all shares, filtered by carModel when it is set, and a receiver is
 * registered so a "moreCar" broadcast can reload the list with a new car model. Every network
 * callback fills shareAllList and posts a code to mHandler, which switches the visible views or
 * refreshes the adapter. The field page records the last page requested.
 */
package com.evtetec.cars.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerMyOrderCarComment;
import com.evtetec.cars.discover.adapter.CarShareItemAdapter;
import com.evtetec.cars.discover.entity.CarShare;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ToastUtils;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述 : 车主列表
 */
public class ShareOwnerListActivity extends SubActivity implements
		XListView.IXListViewListener {

	private XListView shareListView;
	private CarShareItemAdapter carShareItemAdapter;
	private Context mContext;
	/**
	 * Backing list handed to the adapter. First-page loads clear and refill it, and load-more
	 * appends to it.
	 */
	ArrayList<CarShare> shareAllList = new ArrayList<CarShare>();
	/**
	 * Page numbers start at 1. First-page loads reset page to 1, getMoreData increments it, and a
	 * failed load-more steps it back.
	 */
	private int page = 1;
	/**
	 * The server's "total" kept as text. getMoreData parses it and compares it with the list size.
	 */
	private String allCount = "";

	/**
	 * Stays null in aid mode because moredata is only called without an aid, so onDestroy checks
	 * it before unregistering.
	 */
	private MoreDataReceiver moreDataReceiver;
	/**
	 * An empty carModel means no filter. The "moreCar" broadcast replaces it.
	 */
	private String carModel = "";
	private String aid = "";
	private LinearLayout no_ticket_layout;

	/**
	 * Message codes: 0 means failure or a rejected reply and leaves the list unchanged; 1 means
	 * first-page data arrived and the adapter is rebuilt; 2 means rows were appended; 4 means the
	 * first page came back empty.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;

			case 1:
				shareListView.setVisibility(View.VISIBLE);
				no_ticket_layout.setVisibility(View.GONE);
				// 刷新列表
				carShareItemAdapter = new CarShareItemAdapter(mContext, shareAllList);
				shareListView.setAdapter(carShareItemAdapter);
				carShareItemAdapter.notifyDataSetChanged();

				break;
			case 2:
				carShareItemAdapter.notifyDataSetChanged();
				break;
			case 3:

				getAllData(carModel);
				break;
				
			case 4:
				shareListView.setVisibility(View.GONE);
				no_ticket_layout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			// onLoad runs after every code, including 0, so the refresh and load-more indicators
			// stop even when a request fails.
			onLoad();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_carowner_list);
		initView();
		// 获取Intent传递过来的id值
		Intent intent = getIntent();
		if (intent != null) {
			aid = getIntent().getStringExtra("aid");
		}

		// getStringExtra gives null when the extra is absent, and TextUtils.isEmpty treats both
		// null and "" as empty, so either case selects the all-shares mode.
		if (TextUtils.isEmpty(aid)) {
			getAllData(carModel);
			moredata();
		} else {
			getAllData1(aid);
		}

	}

	private void initView() {
		mContext = this;
		shareListView = (XListView) findViewById(R.id.carowner_listview);
		shareListView.setPullLoadEnable(true);
		shareListView.setXListViewListener(this);
		no_ticket_layout = (LinearLayout) findViewById(R.id.no_ticket_layout);
	}

	// 跳到添加分享
	public void OnCamera(View v) {
		// Users who are not signed in go to LoginActivity instead of the comment screen.
		if (app.getAppUser() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			startActivity(new Intent(ShareOwnerListActivity.this, BuyerMyOrderCarComment.class));
		}
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		if (!Util.isEmpty(aid)) {
			getAllData1(aid);
		} else {
			getAllData(carModel);
		}

	}

	private void onReshLoad() {
		mHandler.sendEmptyMessage(3);
	}

	@Override
	public void onLoadMore() {
		// Only carModel is passed in; getMoreData reads aid from the field itself.
		getMoreData(carModel);
	}

	public void onLoad() {
		shareListView.stopRefresh();
		shareListView.stopLoadMore();
		shareListView.setRefreshTime("刚刚");
	}

	// 获取全部分享数据
	private void getAllData(String carModel) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// Resetting page here makes the next load-more request page 2.
		page = 1;
		if (TextUtils.isEmpty(carModel)) {
			// Each request asks for 10 rows per page.
			p.put("page", "1");
			p.put("rows", "10");
		} else {
			p.put("page", "1");
			p.put("rows", "10");
			p.put("carModel", carModel);
		}

		client.post(getString(R.string.base_url)
				+ "/v3_0/share/queryshare", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject jsonObject = new JSONObject(content);
							if ("true".equals(jsonObject.getString("ok"))) {
								List<CarShare> list = CarShare
										.resloveCarShareJ(jsonObject
												.getString("res"));
								allCount = jsonObject.getString("total");
								// The list is cleared before refilling so that a refresh replaces
								// the rows rather than appending them.
								shareAllList.clear();
								shareAllList.addAll(list);

								// 发送消息
								if (shareAllList.size() == 0) {
									mHandler.sendEmptyMessage(4);
								} else {
									mHandler.sendEmptyMessage(1);
								}
							

							} else {
								// A reply whose "ok" is not "true" sends code 0 and leaves the
								// existing rows in place.
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
					}

				});

	}

	// 获取某个车主的数据
	private void getAllData1(String aid) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		page = 1;
		p.put("page", "1");
		p.put("rows", "10");
		// The page is filtered by account id instead of by carModel.
		p.put("aid", aid);
		client.post(getString(R.string.base_url)
				+ "/v3_0/share/queryshare", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject jsonObject = new JSONObject(content);
							if ("true".equals(jsonObject.getString("ok"))) {
								List<CarShare> list = CarShare
										.resloveCarShareJ(jsonObject
												.getString("res"));
								allCount = jsonObject.getString("total");
								shareAllList.clear();
								shareAllList.addAll(list);

								// 发送消息
								if (shareAllList.size() == 0) {
									mHandler.sendEmptyMessage(4);
								} else {
									mHandler.sendEmptyMessage(1);
								}						

							} else {
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
					}

				});

	}

	// 获取更多分享数据
	private void getMoreData(String carModel) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// page is incremented before the request. For example, after a first load page is 1, so
		// the first load-more asks for page 2.
		page++;
		// When both are set, aid takes precedence over carModel.
		if (TextUtils.isEmpty(carModel) && TextUtils.isEmpty(aid)) {
			p.put("page", "" + page);
			p.put("rows", "10");
		} else if (!TextUtils.isEmpty(aid)) {
			p.put("page", "" + page);
			p.put("rows", "10");
			p.put("aid", aid);
		} else if (!TextUtils.isEmpty(carModel)) {
			p.put("page", "" + page);
			p.put("rows", "10");
			p.put("carModel", carModel);
		}

		client.post(getString(R.string.base_url)
				+ "/v3_0/share/queryshare", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject jsonObject = new JSONObject(content);
							if ("true".equals(jsonObject.getString("ok"))) {
								List<CarShare> list = CarShare
										.resloveCarShareJ(jsonObject
												.getString("res"));
								allCount = jsonObject.getString("total");
								// Rows are appended without clearing so that earlier pages stay in
								// the list.
								shareAllList.addAll(list);

								// 发送消息
								if (shareAllList.size() == Integer.parseInt(allCount)) {
									ToastUtils.showToast(mContext, "没有更多了!");
									mHandler.sendEmptyMessage(2);
								} else {
									mHandler.sendEmptyMessage(2);
								}
								

							} else {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("message"),
										Toast.LENGTH_SHORT).show();
								// Rolling page back means the next load-more asks for the same
								// page again.
								page--;
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							page--;
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtils.showToast(mContext, content);
						page--;
						mHandler.sendEmptyMessage(0);
					}

				});
	}

	private void moredata() {
		moreDataReceiver = new MoreDataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("moreCar");
		// Listens only for the "moreCar" action.
		registerReceiver(moreDataReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only if moredata registered it.
		if (moreDataReceiver != null) {
			unregisterReceiver(moreDataReceiver);
		}
	}

	class MoreDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A new carModel arrives with the broadcast. getAllData then restarts from page 1 with
			// that filter, and an empty value clears it.
			if (intent.getAction().equals("moreCar") && intent != null) {
				carModel = intent.getStringExtra("carModel");
				getAllData(carModel);
			}
		}
	}

}
