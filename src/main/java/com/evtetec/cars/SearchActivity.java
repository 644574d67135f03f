/*
 * Shows a paged list of car or need listings from the server, for either a keyword passed in the
 * Intent or a filter parameter set held by the app, with price sorting, pull-to-refresh and
 * load-more. getCarList and getMoreCarList post the shared params to base_url/auto/<action>. They
 * parse the JSON reply with Gson into appAutoList and signal mHandler. mHandler then rebuilds or
 * refreshes the adapter, stops the list's refresh indicators and cancels the waiting dialog. The
 * price and default buttons change priceSort and reload page one.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.CarResourceListAdapter;
import com.evtetec.cars.adapter.NeedListAdapter;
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

public class SearchActivity extends SubActivity implements XListView.IXListViewListener{

	private XListView mListView;
	/**
	 * Shared by every request this screen makes; getCarList and getMoreCarList overwrite its page,
	 * priceSort and rows entries in place.
	 */
	private RequestParams params; // 列表请求参数
	private String action; // 请求参数：action
	/**
	 * Backing list handed to whichever adapter mHandler builds; a first-page reply replaces its
	 * contents and a load-more reply appends to it.
	 */
	ArrayList<AppAuto> appAutoList = new ArrayList<>();
	private BaseAdapter mAdapter;
	private String key;
	
	private int page = 1;
	/**
	 * Null until a sort button is pressed; afterwards "asc", "desc" or "" is put as the priceSort
	 * parameter.
	 */
	private String priceSort;
	RadioButton person;
	Drawable drawable;
	Drawable underline;
	private TextView result_count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		result_count = (TextView) findViewById(R.id.filter_result_count);
		person = (RadioButton) findViewById(R.id.person);
		// With isFilter the search parameters come from the app's stored search parameters;
		// otherwise the only entry besides paging and sorting is "word", holding the key extra.
		if (getIntent().getBooleanExtra("isFilter", false)) {
			// 筛选
			params = app.getSearchPara();
		} else {
			key = getIntent().getStringExtra("key");
			params = new RequestParams();
			params.put("word", key);
		}
		// Without a network no request is made and no waiting dialog is shown; mHandler cancels
		// the dialog after a reply.
		if(checkNet()) {
			pd = new WaitingDialog(this,R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getCarList();
		}
		
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this); // 开启上下拉实现
		setListener();
	}
	
	/**
	 * 切换价格升序/降序并重新加载列表
	 */
	public void onPrice(View v) {
		RadioButton person = (RadioButton) v;
		// Starting from null or "", the first tap selects "asc"; each later tap alternates, so
		// taps go asc, desc, asc. The field person, not the clicked view, gets the arrow icon and
		// the 132 by 6 underline.
		if ("asc".equals(priceSort)) {
			priceSort = "desc";
			drawable =getResources().getDrawable(R.drawable.but3_03);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
			underline = getResources().getDrawable(R.drawable.move_bg);
			underline.setBounds(0, 0, 132, 6);
			this.person.setCompoundDrawables(null, null, drawable, underline);
		} else {
			priceSort = "asc";
			drawable =getResources().getDrawable(R.drawable.but2_03);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
			underline = getResources().getDrawable(R.drawable.move_bg);
			underline.setBounds(0, 0, 132, 6);
			this.person.setCompoundDrawables(null, null, drawable, underline);
		}
		getCarList();
	}
	public void onFilter(View v) {
		// Closing this screen returns to whatever started it.
		this.finish();
	}
	public void onDefault(View v) {
		// An empty priceSort is the unsorted state; the next tap on the price button starts again
		// at asc, since "" is not "asc".
		priceSort = "";
		drawable =getResources().getDrawable(R.drawable.but_03);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
		underline = getResources().getDrawable(R.drawable.move_bg);
		underline.setBounds(0, 0, 132, 6);
		person.setCompoundDrawables(null, null, drawable, underline);
		getCarList();
	}
	/**
	 * 
	 * 设置各个点击事件监听
	 */
	private void setListener() {
		// 点击查看车源的具体信息
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!checkNet()) {
					return;
				}
				// The adapter index is position minus one, so position 1 opens the first loaded
				// entry; need listings open NeedDetailActivity, all others VipCarDetailActivity,
				// both with aid and uid.
				if (getIntent().getBooleanExtra("is_from_need", false)) {
					AppAuto a = (AppAuto) mAdapter.getItem(position - 1);
					startActivity(new Intent(SearchActivity.this, NeedDetailActivity.class).putExtra("aid", a.getAid()).putExtra("uid", a.getUid()));		
				} else {
					AppAuto a = (AppAuto) mAdapter.getItem(position - 1);
					startActivity(new Intent(SearchActivity.this, VipCarDetailActivity.class).putExtra("aid", a.getAid()).putExtra("uid", a.getUid()));
				}
			}
		});
	}

	protected void getCarList() {
		
		// Resets paging so that the next load-more asks for page 2.
		page=1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
	
		
		params.put("page", "1");
		params.put("priceSort", priceSort);
		params.put("rows", "5");
		// 根据登录状态、用户角色和来源页面选择请求的 action
		if (app.getAppUser() != null) {
			if ("appbuyer".equals(app.getAppUser().getUserType())) {
				action = "searchgoodsbyuser";
			} else {
				action = "searchgoods";
				if( getIntent().getBooleanExtra("is_from_need", false)) {

					action = "searchneeds";
				} else {
					action = "searchgoods";
				}
			}
		} else {

			if( getIntent().getBooleanExtra("is_from_need", false)) {
				action = "searchneeds";
			} else {
				action = "searchgoods";
			}
		}
		client.post(getString(R.string.base_url) + "/auto/" + action, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);

							// A missing ok, res, total or message key throws JSONException, which
							// is shown as a toast and ends in message 0.
							if ("true".equals(json.getString("ok"))) {

								Type t = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> pageList = new Gson().fromJson(
										json.getString("res"), t);
								// The label shows the server's total, not the number of rows
								// loaded, e.g. 全部车源(37) while only 5 rows are listed.
								result_count.setText("全部车源("+json.getString("total")+")");
								appAutoList.clear();
								appAutoList.addAll(pageList);
								// Handing off to mHandler keeps the adapter work and the cleanup
								// of refresh state and dialog in one place.
								mHandler.sendEmptyMessage(1);

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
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
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * what 0 means failure, 1 a new first page, 2 rows appended; every message ends the refresh
	 * and load-more animations and cancels the waiting dialog if it is showing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// 请求失败
				break;
			case 1:
				// 获取最新的车源列表
				if (getIntent().getBooleanExtra("is_from_need", false)) {
					// A new adapter, chosen by is_from_need, is built on every first-page reply
					// over the same appAutoList.
					mAdapter = new NeedListAdapter(SearchActivity.this, appAutoList);
				} else {
					mAdapter = new CarResourceListAdapter(SearchActivity.this,
							appAutoList);
				}
				
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:

				// 加载更多后刷新列表
				mAdapter.notifyDataSetChanged();
				
				break;
			default:
				break;
			}

			onLoad();
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	};


	@Override
	public void onRefresh() {
		// 下拉刷新
		getCarList();
	}

	@Override
	public void onLoadMore() {
		//上滑加载
		getMoreCarList();
	}

	private void getMoreCarList() {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		
		// Later pages use the same params as the first page, and the action is chosen as in
		// getCarList.
		RequestParams params = this.params;
		
		params.put("rows", "5");
		// page is rolled back on a failure or an error reply, not on an empty result; after
		// getCarList the first load-more sends page 2, the next page 3.
		page++;
		params.put("priceSort", priceSort);
		params.put("page", page+"");
		// 根据登录状态和用户角色选择请求的 action
		if (app.getAppUser() != null
				&& "appbuyer".equals(app.getAppUser().getUserType())) {
			action = "searchgoodsbyuser";
		} else if (getIntent().getBooleanExtra("is_from_need", false)) {
			action = "searchneeds";
		} else {
			action = "searchgoods";
		}
		client.post(getString(R.string.base_url) + "/auto/" + action, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {

								Type t = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> list = new Gson().fromJson(
										json.getString("res"), t);
								if(list.size()==0) {
								
									// An empty page sends no message to mHandler, so the list's
									// load-more state is stopped here directly.
									onLoad();
									Toast.makeText(getApplicationContext(), "没有更多啦",
											1000).show();
								} else {
								appAutoList.addAll(list);
								mHandler.sendEmptyMessage(2);
								}
							} else {
								// Rolling back keeps the next load-more on the page that failed,
								// e.g. a failed page 3 leaves page at 2, so the retry asks for 3
								// again.
								page--;
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							page--;
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						page--;
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
						mHandler.sendEmptyMessage(0);
					}
				});
	
	}
}
