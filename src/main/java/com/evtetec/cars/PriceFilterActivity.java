/*
 * Shows car listings filtered by a price range picked on a 0–200 range bar and optionally sorted
 * by price, loading them five at a time by POST to base_url + "/auto/" + action. getCarList
 * restarts at page 1 and replaces appAutoList, while getMoreCarList, driven by the list's
 * load-more, fetches the next page and appends to it. Both read the shared page, priceStart,
 * priceEnd and priceSort fields, which the bar listener and the sort buttons change before calling
 * getCarList again. Results reach the screen through mHandler, which also ends the list's refresh
 * and load-more states.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.CarResourceListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.NetTool;
import com.evtetec.cars.util.RangeSeekBar;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.evtetec.cars.capital.VipCarDetailActivity;

public class PriceFilterActivity extends SubActivity implements
		XListView.IXListViewListener {
	private static final String TAG = "PriceFilterActivity";
	/**
	 * Shared by the adapter and both loaders: a fresh load clears and refills it, and a load-more
	 * appends to it.
	 */
	ArrayList<AppAuto> appAutoList = new ArrayList<AppAuto>();
	private CarResourceListAdapter mAdapter;
	private XListView mListView;
	private HeadListView header;
	/**
	 * Last page requested; getCarList resets it to 1, and getMoreCarList raises it before each
	 * request and lowers it again when that request fails.
	 */
	private int page = 1;
	/**
	 * Endpoint name under /auto/, chosen again from the user type before each request, so with no
	 * logged-in user it keeps its last value.
	 */
	private String action;
	private CharSequence[] marks = new CharSequence[100];
	private String priceStart = "0";
	/**
	 * Until the bar is first moved, the range 0–10000 is sent. After that, priceEnd is the bar's
	 * upper value, or again 10000 while that stands at the top of 200, shown as no limit.
	 */
	private String priceEnd = "10000";
	/**
	 * Sort order sent as priceSort: empty for the default order, else "asc" or "desc".
	 */
	private String priceSort = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		action = "goodslistbyuser";
		setContentView(R.layout.activity_price_filter_new);
		textView = (TextView) findViewById(R.id.textview);
		// Adds the range bar to the layout; its listener calls getCarList, which reads app, and
		// app is only set a few lines below.
		initMarks();
		person = (RadioButton) findViewById(R.id.person);
		mListView = (XListView) findViewById(R.id.xListView);
		header = new HeadListView(this);
		mListView.addHeaderView(header);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		app = (App) getApplication();
		mAdapter = new CarResourceListAdapter(this, appAutoList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		setListener();
		// Only this first load checks the network; onPrice, onDefault, the bar and pull-to-refresh
		// call getCarList directly.
		if (checkNet())
			getCarList();
	}

	TextView textView;
	Drawable drawable;
	Drawable underline;

	/**
	 * Each tap flips the price order: from default or "desc" it becomes "asc", and from "asc" it
	 * becomes "desc". The arrow icon and a 132 by 6 underline are then set on the person button,
	 * and page 1 is reloaded.
	 */
	public void onPrice(View v) {
		RadioButton person = (RadioButton) v;
		if ("asc".equals(priceSort)) {
			priceSort = "desc";
			drawable = getResources().getDrawable(R.drawable.but3_03);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getMinimumHeight());
			underline = getResources().getDrawable(R.drawable.move_bg);
			underline.setBounds(0, 0, 132, 6);
			this.person.setCompoundDrawables(null, null, drawable, underline);
		} else {
			priceSort = "asc";
			drawable = getResources().getDrawable(R.drawable.but2_03);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getMinimumHeight());
			underline = getResources().getDrawable(R.drawable.move_bg);
			underline.setBounds(0, 0, 132, 6);
			this.person.setCompoundDrawables(null, null, drawable, underline);
		}

		getCarList();
	}

	RadioButton person;

	/**
	 * Clears the price order so the server's default order is used, resets the icon and reloads
	 * page 1.
	 */
	public void onDefault(View v) {
		priceSort = "";
		drawable = getResources().getDrawable(R.drawable.but_03);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getMinimumHeight());
		underline = getResources().getDrawable(R.drawable.move_bg);
		underline.setBounds(0, 0, 132, 6);
		person.setCompoundDrawables(null, null, drawable, underline);
		getCarList();
	}

	@Override
	protected boolean checkNet() {
		if (NetTool.isNetworkAvailable(getBaseContext())) {
			if (app != null)
				app.isNetOk = true;

			return true;
		} else {
			if (app != null)
				app.isNetOk = false;
			Toast.makeText(getBaseContext(), "网络连接异常", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (checkNet()) {
					// The adapter index is two less than the list position, so position 2 opens
					// the first car; a tap at position 1 is ignored.
					if (pos == 1)
						return;

					AppAuto a = (AppAuto) mAdapter.getItem(pos - 2);
					startActivity(new Intent(PriceFilterActivity.this,
							VipCarDetailActivity.class).putExtra("aid",
							a.getAid()).putExtra("uid", a.getUid()));
				}
			}

		});
	}

	protected void getCarList() {
		// A fresh load always asks for page 1 with five rows, so later load-more calls continue
		// from page 2.
		page = 1;		
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		if (app.getAppUser() != null)
			p.put("uid", app.getAppUser().getUid());
		p.put("page", "1");
		p.put("rows", "5");
		
		p.put("priceSort", priceSort);
		p.put("priceStart", priceStart);
		p.put("priceEnd", priceEnd);
		// A buyer (user type "appbuyer") uses goodslistbyuser, and every other logged-in user uses
		// goodslist.
		if (App.app.getAppUser() != null) {
			if ("appbuyer".equals(App.app.getAppUser().getUserType())) {
				action = "goodslistbyuser";
			} else {
				action = "goodslist";
			}
		}
		client.post(getString(R.string.base_url) + "/auto/" + action, p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// Only the string "true" in ok counts as success; any other value
							// shows the server's message.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> pageList = new Gson()
										.fromJson(json.getString("res"),
												type);
								// Sends the total count to local receivers as action "qiugou" with
								// flage "6".
								Intent intent = new Intent();
								intent.setAction("qiugou");
								intent.putExtra("flage", "6");
								intent.putExtra("number",
										json.getString("total"));
								LocalBroadcastManager.getInstance(
										PriceFilterActivity.this)
										.sendBroadcast(intent);
								// The list is replaced rather than appended to, since this reply
								// is page 1.
								appAutoList.clear();
								appAutoList.addAll(pageList);

								mAdapter.notifyDataSetChanged();
								// Message 1 rebuilds the adapter on the same list before the
								// refresh indicator is stopped.
								mHandler.sendEmptyMessage(1);
							} else {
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
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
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
	 * Overrides dispatchMessage, so every message, whatever its what, reaches the onLoad call and
	 * closes pd when it is showing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			// Message 0 follows errors and needs no change to the list.
			case 0:
				break;
			case 1:
				mAdapter = new CarResourceListAdapter(PriceFilterActivity.this,
						appAutoList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			// Message 2 follows an append, so the existing adapter only needs to redraw.
			case 2:
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			onLoad();
			if (pd != null && pd.isShowing())
				pd.cancel();
		}

	};

	@Override
	public void onRefresh() {
		getCarList();
	}

	@Override
	public void onLoadMore() {
		getMoreCarList();
	}

	/**
	 * Asks for the page after the current one with the same filters. The counter is raised first
	 * and lowered again on a server error, bad JSON or a failed request, so the next load-more
	 * retries that page.
	 */
	private void getMoreCarList() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		if (app.getAppUser() != null)
			p.put("uid", app.getAppUser().getUid());
		if (App.app.getAppUser() != null) {
			if ("appbuyer".equals(App.app.getAppUser().getUserType())) {
				action = "goodslistbyuser";
			} else {
				action = "goodslist";
			}
		}
		p.put("rows", "5");
		page++;
		
		p.put("priceSort", priceSort);
		p.put("priceStart", priceStart);
		p.put("priceEnd", priceEnd);
		p.put("page", page + "");
		client.post(getString(R.string.base_url) + "/auto/" + action, p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> collection = new Gson()
										.fromJson(json.getString("res"), type);
								// An empty page means the end of the list; onLoad is called
								// directly because no handler message is sent on this path.
								if (collection.size() == 0) {
									onLoad();
									Toast.makeText(getApplicationContext(),
											"没有更多啦", Toast.LENGTH_SHORT).show();
								} else {
									// For example, with five rows a page, page 3 adds items 11 to
									// 15 behind the ten already shown.
									appAutoList.addAll(collection);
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
							page--;
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						page--;
						mHandler.sendEmptyMessage(0);
						Toast.makeText(PriceFilterActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Creates a RangeSeekBar from 0 to 200, labels its ends 0 and no limit, and adds it to the
	 * layout view. Each move of the bar updates the labels and the filters, then reloads page 1.
	 */
	private void initMarks() {
		
		final TextView min = (TextView) findViewById(R.id.minValue);
		final TextView max = (TextView) findViewById(R.id.maxValue);
		min.setText("0");
		max.setText("不限");

		final RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(0,
				200,PriceFilterActivity.this);

		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

			@Override
			public void onRangeSeekBarValuesChanged(
					RangeSeekBar<?> bar, Integer minValue,
					Integer maxValue) {
				Log.d(TAG, "bar.getLeft()=" + bar.getLeft()
						+ "/nbar.getRight()" + bar.getRight());
				
				min.setText(minValue.toString());				
				// 200 is the top of the bar and is shown as no limit.
				if(maxValue.intValue() == 200){
					max.setText("不限");
				}else {
					max.setText(maxValue.toString());
				}
				
				// keep the selected range at least 25 apart
				if (seekBar.getSelectedMaxValue() - seekBar.getSelectedMinValue() <= 15) {
										
					// Moves the upper thumb up when there is room, else the lower thumb down. For
					// example, min 100 and max 110 (gap 10) gives max 125, while min 190 and max
					// 200 gives min 175, since 215 passes 200.
					if (minValue + 25 <= 200) {
						seekBar.setSelectedMaxValue(minValue + 25);
						max.setText(seekBar.getSelectedMaxValue().toString());
						priceStart = seekBar.getSelectedMinValue().toString();
						priceEnd = seekBar.getSelectedMaxValue().toString();
						getCarList();
					} else {
						seekBar.setSelectedMinValue(maxValue - 25);
						min.setText(seekBar.getSelectedMinValue().toString());
						priceStart = seekBar.getSelectedMinValue().toString();
						priceEnd = seekBar.getSelectedMaxValue().toString();
					}

				}
				// This sets the strings from the bar's current selection, including any adjustment
				// above, and triggers another load. At the top no upper limit is sent.
				priceStart = seekBar.getSelectedMinValue().toString();
				// For example, 40 to 200 sends 40 and 10000, and 40 to 120 sends 40 and 120.
				priceEnd = seekBar.getSelectedMaxValue().intValue() == 200 ? "10000" : seekBar.getSelectedMaxValue().toString();
				getCarList();
				
			}
		});
		ViewGroup layout = (ViewGroup) findViewById(R.id.layout);
		layout.addView(seekBar);
	}
}
