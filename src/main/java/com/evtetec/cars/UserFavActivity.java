/*
 * Shows the signed-in user's saved vehicles as a paged, pull-to-refresh list and opens a vehicle's
 * detail page when a row is tapped. getFavList asks the server for page 1 and replaces favList,
 * and getMoreFavList asks for the next page and appends to it. Both requests use 5 rows per page.
 * Each outcome of both requests is sent to mmHandler, which shows the list or the empty-state tip,
 * closes the waiting dialog and stops the list animations. The adapter is created by the handler
 * only once a full load returns rows.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.SellerFavListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.WaitingDialog;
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
 * XListView calls onRefresh on a pull-down and onLoadMore on a pull-up through this listener.
 */
public class UserFavActivity extends SubActivity implements XListView.IXListViewListener {
	private XListView mListView;
	ArrayList<AppAuto> favList = new ArrayList<AppAuto>();
	/**
	 * Stays null until mmHandler receives message 1 while favList has at least one entry.
	 */
	private SellerFavListAdapter mAdapter;
	private RelativeLayout top_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_fav);
		top_tip = (RelativeLayout) findViewById(R.id.top_tip);
		mListView = (XListView) findViewById(R.id.user_fav_list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The dialog is shown before the request starts; mmHandler cancels it whenever a response
		// or failure arrives.
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getFavList();
		}
		setListener();
	}

	public void onNewCar(View v) {
		finish();
		startActivity(new Intent(this, UserHomeActivity.class).putExtra("nav",
				"1"));
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (checkNet()) {
					// Row positions are one ahead of adapter indexes, so position 1 maps to the
					// first favList entry.
					AppAuto item = (AppAuto) mAdapter.getItem(position - 1);
					// The vehicle's aid is the only data passed to VipCarDetailActivity.
					startActivity(new Intent(UserFavActivity.this,
							VipCarDetailActivity.class).putExtra("aid",
							item.getAid()));
				}
			}
		});
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	protected void getFavList() {
		// Resets paging so the next load-more requests page 2.
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		params.put("page", "1");
		params.put("rows", "5");
		client.post(getString(R.string.base_url)
				+ "/auto/mystorelistbygoods", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// A missing ok, res or message key throws JSONException and is handled
							// in the catch block.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> appAutoList = new Gson()
										.fromJson(json.getString("res"), type);
								// The whole list is replaced rather than added to, so a refresh
								// does not duplicate rows.
								favList.clear();
								favList.addAll(appAutoList);
								mmHandler.sendEmptyMessage(1);
								mHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										1000).show();
								mmHandler.sendEmptyMessage(0);
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(1);
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
						mmHandler.sendEmptyMessage(0);
						mHandler.sendEmptyMessage(1);
					}
				});
	}

	protected void getMoreFavList() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		page++;
		params.put("page", "" + page);
		params.put("rows", "5");
		client.post(getString(R.string.base_url)
				+ "/auto/mystorelistbygoods", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> appAutoList = new Gson()
										.fromJson(json.getString("res"), type);
								// An empty page sends no handler message, so onLoad is called here
								// to stop the footer animation; page is not rolled back.
								if (appAutoList.size() == 0) {
									onLoad();
									Toast.makeText(getApplicationContext(),
											"没有更多啦", 1000).show();
								} else {
									favList.addAll(appAutoList);
									// 通知主线程UI更新
									mmHandler.sendEmptyMessage(2);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										1000).show();
								// Undoes the increment so a retry asks for the same page; for
								// example, a failed request for page 3 leaves page at 2.
								page--;
								mmHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							page--;
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
						page--;
						mmHandler.sendEmptyMessage(0);
					}
				});
	}

	private Handler mmHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (favList.size() == 0) {
					mListView.setVisibility(View.INVISIBLE);
					top_tip.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
					top_tip.setVisibility(View.GONE);
					// Each full reload wraps the same favList in a new adapter, so later appends
					// need only a notify.
					mAdapter = new SellerFavListAdapter(
							getApplicationContext(), favList);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				// Relies on the adapter created by an earlier message 1.
				mAdapter.notifyDataSetChanged();
				break;
			case 0:

				break;
			}
			// Runs for every message code, so every outcome closes the dialog and stops the pull
			// animations.
			if (pd != null) {
				pd.cancel();
			}
			onLoad();
		}
	};
	/**
	 * Number of the last page requested, starting at 1.
	 */
	private int page = 1;

	@Override
	public void onRefresh() {
		getFavList();
	}

	@Override
	public void onLoadMore() {
		getMoreFavList();
	}

	@Override
	protected void onResume() {
		// Reloads page 1 whenever the screen returns to the foreground, including its first start
		// after onCreate.
		if(checkNet()){
			getFavList();
		}
		super.onResume();
	}
}
