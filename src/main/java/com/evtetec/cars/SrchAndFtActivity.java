/*
 * Shows a paged list of car listings filtered by the "bid" and "sid" intent extras, fetched over
 * HTTP five rows at a time and optionally sorted by price. getCarList reloads page 1 and replaces
 * the contents of appAutoList, while getMoreCarList requests the next page and appends to it. Both
 * post to base_url + "/auto/" + action, where action depends on whether a user is logged in and on
 * that user's type. The response callbacks send a message to mHandler, which refreshes the
 * adapter, stops the XListView indicators and closes pd. appAutoList, page, priceSort and action
 * are shared by every request path.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.CarResourceListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.entity.SerialCount;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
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
 * 搜索车源
 *
 */
public class SrchAndFtActivity extends SubActivity implements XListView.IXListViewListener{
	private  XListView mListView;
	private CarResourceListAdapter mAdapter;
	/**
	 * Backs the adapter and is only changed in place (clear, addAll), so notifyDataSetChanged on
	 * the same adapter shows new rows.
	 */
	ArrayList<AppAuto> appAutoList=new ArrayList<AppAuto>();//车辆信息列表
	String bid;
	private String sid;
	private String scnname;
	private String cnname;
	private String country;
	/**
	 * Starts null, so the first onPrice call picks "asc"; onDefault sets it empty; every request
	 * sends it as the priceSort parameter.
	 */
	private String priceSort;
	Drawable drawable;
	Drawable underline;
	private TextView result_count;
	private String action;
	/**
	 * Page last requested, counted from 1; getCarList resets it and getMoreCarList increments it,
	 * undoing the step when a request fails.
	 */
	private int page=1;
	RadioButton person;
	 AppAuto selectedAuto;
	 
	/**
	 * Message 1 binds a new adapter over appAutoList, 2 only notifies the existing one, and 0
	 * leaves the list unchanged; every case then stops the indicators and closes pd.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:// 车源列表
				mAdapter = new CarResourceListAdapter(SrchAndFtActivity.this,
						appAutoList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:// 加载更多
				mAdapter.notifyDataSetChanged();
				break;
			case 0:
				
				break;
			}
			// Runs for every message, so pull-to-refresh and load-more indicators stop on failures
			// as well as successes.
			onLoad();
			if (pd!=null&&pd.isShowing()) {
				pd.cancel();
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_srch_and_ft);
		result_count=(TextView) findViewById(R.id.result_count);
		action="searchgoods";
		sid=getIntent().getStringExtra("sid");
		bid=getIntent().getStringExtra("bid");
		mListView=(XListView) findViewById(R.id.xListView);
		
		// Enables pulling at the bottom, which calls onLoadMore and so getMoreCarList.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		app=(App)getApplication();
		person=(RadioButton) findViewById(R.id.person);
		// An adapter is bound before any response so that message 2 and item clicks always find
		// mAdapter set.
		mAdapter = new CarResourceListAdapter(SrchAndFtActivity.this,
				appAutoList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		setListener();
		// With no network nothing is fetched and the list stays empty until the user pulls to
		// refresh.
		if(checkNet())
		{
			getCarList();
		}
	}
	
	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (checkNet()) {
					// The click position is one ahead of the adapter index, e.g. position 1 reads
					// appAutoList item 0.
					selectedAuto=(AppAuto) mAdapter.getItem(position - 1);
					cnname = selectedAuto.getBcnname();
					country = selectedAuto.getCountry();
					scnname = selectedAuto.getScnname();
					// Only the car's aid and uid are passed to the detail screen.
					startActivity(new Intent(SrchAndFtActivity.this,
							VipCarDetailActivity.class)
							.putExtra("aid",
									selectedAuto.getAid())
							.putExtra("uid",
									selectedAuto.getUid()));
				}
			}
		});
	}
	/**
	 * 按价格排序
	 * 
	 */
	public void onPrice(View v) {
		RadioButton price=(RadioButton) v;
		// Toggles the order: "asc" becomes "desc" with icon but3_03, while null, empty or "desc"
		// becomes "asc" with but2_03; the icon always goes on the person button, not the button
		// clicked.
		if("asc".equals(priceSort))
		{
			priceSort="desc";
			drawable=getResources().getDrawable(R.drawable.but3_03);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
			underline=getResources().getDrawable(R.drawable.move_bg);
			// The underline drawable is given a fixed size of 132 by 6 pixels.
			underline.setBounds(0, 0, 132, 6);
			person.setCompoundDrawables(null, null, drawable,underline);
		}
		else{
			priceSort="asc";
			drawable=getResources().getDrawable(R.drawable.but2_03);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
			underline=getResources().getDrawable(R.drawable.move_bg);
			underline.setBounds(0, 0, 132, 6);
			person.setCompoundDrawables(null, null, drawable,underline);
		}
		// Reloads from page 1 with the new order.
		getCarList();
	}
	/**
	 * 默认排序
	 * */
	public void onDefault(View v)
	{
		priceSort="";
		drawable=getResources().getDrawable(R.drawable.but_03);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
		underline=getResources().getDrawable(R.drawable.move_bg);
		underline.setBounds(0, 0, 132, 6);
		person.setCompoundDrawables(null, null, drawable,underline);
		getCarList();
	}
	/**
	 * 进入筛选页面
	 *
	 * */
	public void onFilter1(View v)
	{
		try{
			   // Brand and chooseSerial come from this screen's own intent; if brand is absent,
			   // brand.getBid throws, the catch swallows it and no filter screen opens.
			   Brand brand=(Brand) this.getIntent().getSerializableExtra("brand");
			   System.out.printf("gergertert"+brand.getBid());
			   SerialCount chooseSerial=(SerialCount) this.getIntent().getSerializableExtra("chooseSerial");
				Intent it=new Intent(this,FilterActivity.class);
				it.putExtra("chooseSerial", chooseSerial);
				it.putExtra("brand", brand);
				it.putExtra("bid",brand.getBid());
				it.putExtra("isBrand",true);
				startActivity(it);
		}catch (Exception e) {
		}

	}
	/*
	 * 汽车列表
	 * 
	 * 
	 */
	protected void getCarList() {
		// Reset before the request so the next load-more asks for page 2.
		page=1;
		AsyncHttpClient	client=AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams p = new RequestParams();
			// A logged-in user's uid is sent; an "appbuyer" user gets action searchgoodsbyuser,
			// anyone else or no user gets searchgoods.
			if (app.getAppUser() != null) {
				p.put("uid", app.getAppUser().getUid());
				if ("appbuyer".equals(App.app
						.getAppUser().getUserType())) {
					action = "searchgoodsbyuser";
				} else {
					action = "searchgoods";
				}
			} else {
				action = "searchgoods";
			}
			p.put("bid",bid);
			p.put("sid", sid);
			p.put("priceSort",priceSort);
			p.put("page", "1");
			p.put("rows", "5");
			// E.g. with no user this posts to base_url + "/auto/searchgoods" with page 1 and rows
			// 5.
			client.post(getString(R.string.base_url) + "/auto/" + action, p,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject json = new JSONObject(content);
								// 结果代码
								if ("true".equals(json
										.getString("ok"))) {
									Type listType = new TypeToken<ArrayList<AppAuto>>() {
									}.getType();
									Gson gson = new Gson();
									// 汽车列表
									ArrayList<AppAuto> pageList = gson.fromJson(
											json.getString("res"), listType);
									// Replaces the previous results in place rather than appending
									// to them.
									appAutoList.clear();
									appAutoList.addAll(pageList);
									// The header count shows the server's total, not the number of
									// rows loaded so far.
									result_count.setText("全部车源("+json.getString("total")+")");
									mHandler.sendEmptyMessage(1);// 车源列表

								} else {
									// An ok value other than "true" shows the server message, and
									// message 0 just stops the indicators.
									Toast.makeText(getApplicationContext(),
											json.getString("message"),
											1000).show();
									mHandler.sendEmptyMessage(0);
								}

							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(),
										e.toString(), 1000).show();
								mHandler.sendEmptyMessage(0);
							}
						}

						// A network failure leaves the current list unchanged.
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(getApplicationContext(), "请求失败",
									1000).show();
							mHandler.sendEmptyMessage(0);
						}

					});

		}
	
	/**
	 * Shared end step for refresh and load-more: stops both indicators and sets the refresh label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		getCarList();
		
	}

	@Override
	public void onLoadMore() {
		getMoreCarList();
	}
	private void getMoreCarList() {
		AsyncHttpClient	client=AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		if (app.getAppUser() != null) {
			p.put("uid", app.getAppUser().getUid());
			if ("appbuyer".equals(App.app
					.getAppUser().getUserType())) {
				action = "searchgoodsbyuser";
			} else {
				action = "searchgoods";
			}
		} else {
			action = "searchgoods";
		}
		p.put("rows", "5");
		// Incremented before sending: after the first load page is 1, so this requests page 2; the
		// error paths decrement it so a retry asks for page 2 again.
		page++;
		p.put("priceSort", priceSort);
		p.put("bid", bid);
		p.put("sid", sid);
		p.put("page", ""+page);
		client.post(getString(R.string.base_url) + "/auto/" + action, p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// 结果代码
							if ("true".equals(json
									.getString("ok"))) {
								Type listType = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								Gson gson = new Gson();
								ArrayList<AppAuto> carList = (ArrayList<AppAuto>) gson.fromJson(
										json.getString("res"), listType);
								// An empty page stops the indicators directly without a handler
								// message and keeps the incremented page.
								if (carList.size() == 0) {
										onLoad();
										Toast.makeText(getApplicationContext(),
												"没有更多啦", 1000).show();
									} else{
										// Appends the new rows, and message 2 notifies the
										// existing adapter.
										appAutoList.addAll(carList);
										mHandler.sendEmptyMessage(2);// 刷新列表
									}
								
								
								
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										1000).show();
								page--;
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
						Toast.makeText(SrchAndFtActivity.this, "请求失败",
								1000).show();
						mHandler.sendEmptyMessage(0);
					}
				});

	
	}
}
