/*
 * Searches the user's car listings by keyword and shows the results in a paged pull-to-refresh
 * list. Submitting from the search box stores the text in searchKey and calls doSearch, which
 * requests page 1 and replaces appAutoList. Pulling to load more calls searchMore, which requests
 * the next page and appends to the same list. The network callbacks never touch the adapter
 * themselves: they post a code to mHandler, which builds or notifies the adapter and stops the
 * pull indicators. Tapping a row opens one of two screens depending on the listing's is_join
 * value.
 */
package com.evtetec.cars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.MyOfferSearchAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.shop.ShopDetailActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOfferSearchActivity extends SubActivity implements XListView.IXListViewListener {

	private XListView listView;
	private EditText editText;
	private LinearLayout noDataLayout;
	private MyOfferSearchAdapter searchAdapter;
	/**
	 * The one list the adapter is built over; callbacks clear and append it in place so the
	 * adapter sees the changes. It becomes null in onDestroy, and callbacks that find it null
	 * return early.
	 */
	private ArrayList<AppAuto> appAutoList = new ArrayList<AppAuto>();
	private App app;
	/**
	 * Last submitted search text, reused by searchMore so that later pages follow the same query.
	 */
	private String searchKey = "";
	/**
	 * Number of the last page requested; doSearch resets it to 1 and searchMore advances it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_car_offer);
		editText = (EditText) findViewById(R.id.search_edit_text);
		noDataLayout = (LinearLayout) findViewById(R.id.no_result_layout);
		listView = (XListView) findViewById(R.id.search_result_list);
		listView.setXListViewListener(this);
		// Loading more is enabled before any search, so pulling up first requests page 2 with an
		// empty searchKey.
		listView.setPullLoadEnable(true);
		app = (App) getApplication();
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Accepts either the keyboard's search action or a hardware Enter; keyEvent is
				// null for plain IME actions, hence the check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchKey = editText.getText().toString();
					// An empty key only shows a toast; the search below still runs with an empty
					// words value.
					if (searchKey.equals("")) {
						Toast.makeText(MyOfferSearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT)
								.show();
					}
					listView.setPullLoadEnable(true);
					hideSoftKey(editText);
					doSearch();
					return true;
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// the list header occupies position 0
				AppAuto appAuto = (AppAuto) searchAdapter.getItem(position - 1);
				// Only an is_join of "yes" opens ShopDetailActivity, which also gets autonos; any
				// other value, or one Util.isEmpty reports as empty, opens CarModifyActivity
				// without autonos.
				if (!Util.isEmpty(appAuto.getIs_join())) {
					if (appAuto.getIs_join().equals("yes")) {
						startActivity(new Intent(MyOfferSearchActivity.this,
								ShopDetailActivity.class)
								.putExtra("aid", appAuto.getAid())
								.putExtra("promotions", appAuto.getPromotions())
								.putExtra("stocks", appAuto.getStock())
								.putExtra("autonos", appAuto.getAutonos()));
					} else {
						startActivity(new Intent(MyOfferSearchActivity.this,
								CarModifyActivity.class)
								.putExtra("aid", appAuto.getAid())
								.putExtra("promotions", appAuto.getPromotions())
								.putExtra("stocks", appAuto.getStock()));
					}

				} else {
					startActivity(new Intent(MyOfferSearchActivity.this,
							CarModifyActivity.class)
							.putExtra("aid", appAuto.getAid())
							.putExtra("promotions", appAuto.getPromotions())
							.putExtra("stocks", appAuto.getStock()));

				}
			}
		});

	}

	private void doSearch() {
		// Resetting here makes the next searchMore request page 2.
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("goods_category", "goods");
		p.put("words", searchKey);
		// Five rows per page; doSearch always asks for page 1 regardless of the page field.
		p.put("rows", "5");
		p.put("page", "1");

		client.post(getString(R.string.base_url) + "/auto/searchauto", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// ok is compared as a string, and res is parsed by Gson into AppAuto
							// objects; a body without these keys throws JSONException, handled
							// below.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> newAppAutoList = (ArrayList<AppAuto>) new Gson()
										.fromJson(json.getString("res"), type);
								if (appAutoList == null) {
									return;
								}
								// Clearing and refilling in place keeps the adapter's reference to
								// appAutoList valid instead of replacing the list.
								appAutoList.clear();
								appAutoList.addAll(newAppAutoList);
								listView.setPullLoadEnable(true);
								// Code 1 lets the handler choose between the result list and the
								// no-data layout.
								mHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(), json.getString("message"),
										Toast.LENGTH_SHORT).show();
								// Message 0 changes no list view; the handler only stops the pull
								// indicators.
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Code 0 only stops the pull indicators.
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}

				});

	}

	private void searchMore() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("goods_category", "goods");
		p.put("words", searchKey);
		p.put("rows", "5");
		// Incremented before the request is sent. A failed or error response steps it back; an
		// empty one leaves it advanced.
		page++;
		p.put("page", "" + page);
		client.post(getString(R.string.base_url) + "/auto/searchauto", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> collection = (ArrayList<AppAuto>) new Gson()
										.fromJson(json.getString("res"), type);
								// An empty page stops the indicators directly and sends no handler
								// message.
								if (collection.size() == 0) {
									onLoad();
									Toast.makeText(getApplicationContext(), "没有更多啦",
											Toast.LENGTH_SHORT).show();
								} else {
									if (appAutoList == null) {
										return;
									}
									appAutoList.addAll(collection);
									listView.setPullLoadEnable(true);
									// Message 2 notifies the adapter, creating it first if no
									// earlier message 1 did.
									mHandler.sendEmptyMessage(2);
								}
							} else {
								Toast.makeText(getApplicationContext(), json.getString("message"),
										Toast.LENGTH_SHORT).show();
								listView.setPullLoadEnable(true);
								// Steps back so the next load-more retries the same page; for
								// example a failed request for page 3 leaves page at 2, and the
								// next pull asks for page 3 again.
								page--;
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
							page--;
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						page--;
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}

				});

	}

	/**
	 * Message codes: 1 shows the first page or the empty view, 2 refreshes after appending, and
	 * any other code changes no view. Every code stops the pull indicators.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A non-empty result builds a fresh adapter over the same list each time; an empty
				// result shows the no-data layout, and notifying an existing adapter clears the
				// rows it showed, since the list was already emptied.
				if (appAutoList.size() != 0) {
					noDataLayout.setVisibility(View.GONE);
					searchAdapter = new MyOfferSearchAdapter(MyOfferSearchActivity.this,
							appAutoList);
					listView.setAdapter(searchAdapter);
					searchAdapter.notifyDataSetChanged();
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					if (searchAdapter != null) {
						searchAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 2:
				if (searchAdapter == null) {
					searchAdapter = new MyOfferSearchAdapter(MyOfferSearchActivity.this,
							appAutoList);
					listView.setAdapter(searchAdapter);
				}
				searchAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Runs after every code, so any response ends the refresh or load-more animation.
			onLoad();
		};
	};

	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the current searchKey from page 1.
		doSearch();
		listView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		searchMore();
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/***
	 * 隐藏需要隐藏的软键盘
	 * 
	 * @param v
	 */
	private void hideSoftKey(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the given view's window token; flag 0 requests no special hide behavior.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		// Makes callbacks that arrive after the activity is gone return before touching the list.
		appAutoList = null;
		super.onDestroy();
	}
}
