/*
 * Shows the user's saved cars in a swipeable list and returns the one the user picks to the
 * calling activity. onCreate fires an asynchronous fetch, and fillView turns its reply into
 * carList and a CarInfoAdapter that shares that same list. Tapping a row's front view sends its
 * auto, autoNo, engineNo and plateAid back as the result. Tapping a row's delete button records
 * plateAid, dismisses the row locally and, through the handler, posts the delete to the server.
 * The empty-state button and onAdd open AddCarInfoActivity, whose returned data is passed straight
 * through as this activity's result.
 */
package com.evtetec.cars.agency;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.OrderItem;
import com.evtetec.cars.ui.BaseSwipeListViewListener;
import com.evtetec.cars.ui.SwipeListView;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CarHistoryListActivity extends FragmentActivity {

	Context context;
	RelativeLayout carinfo_empty_layout;
	TextView carinfoempty_button;

	SwipeListView swipeListView;

	/**
	 * Screen width in pixels, set in onCreate and used by reload to size the swipe offset; because
	 * it is static, every instance shares it.
	 */
	static public int deviceWidth;
	/**
	 * Used both as the request code for AddCarInfoActivity and as the result code this activity
	 * returns.
	 */
	private final int SECOND_REQUEST_CODE = 2;
	private final int CAR_DELETE_FLAG = 0;

	ArrayList<OrderItem> carList;
	CarInfoAdapter carInfoAdapter;

	/**
	 * Written by a delete tap and read later by CarDeleteAction, so it carries the car's id
	 * between the two steps across the handler message.
	 */
	private String plateAid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temporary_carinfo);

		this.context = this;
		swipeListView = (SwipeListView) findViewById(R.id.temporary_car_listview);
		carinfo_empty_layout = (RelativeLayout) findViewById(R.id.carinfo_empty_layout);
		carinfoempty_button = (TextView) findViewById(R.id.carinfoempty_button);

		// The reply arrives later, so the list keeps its initial layout state until fillView runs.
		getAllData();
		deviceWidth = getDeviceWidth();
		swipeListView.setSwipeListViewListener(new HistorySwipeListener());

		reload();

		carinfoempty_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarHistoryListActivity.this, AddCarInfoActivity.class);
				startActivityForResult(intent, SECOND_REQUEST_CODE);
			}
		});
	}

	private void getAllData() {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		// Refusals, parse errors and network failures are ignored here, leaving whatever the list
		// already shows.
		client.post(getString(R.string.base_url) + "/plate/plateautolist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {// response successs!
						super.onSuccess(content);
						JSONObject json;
						try {
							json = new JSONObject(content);
							String ok = json.getString("ok");
							if ("true".equals(ok)) {

								Type type = new TypeToken<ArrayList<OrderItem>>() {
								}.getType();
								Gson gson = new Gson();
								ArrayList<OrderItem> addCarList = gson.fromJson(
										json.getString("res"), type);

								fillView(addCarList);
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});

	}

	private void reload() {

		swipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		swipeListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		// Example: on a 1080-pixel-wide screen the left offset is 930.
		swipeListView.setOffsetLeft(deviceWidth - 150);
		swipeListView.setAnimationTime(0);
		swipeListView.setSwipeOpenOnLongPress(false);
	}

	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Keeps the list in carList, which the swipe listener indexes by position. Null or empty data
	 * hides the list and shows the empty layout.
	 */
	private void fillView(ArrayList<OrderItem> data) {

		carList = data;

		if (data != null && data.size() > 0) {
			swipeListView.setVisibility(View.VISIBLE);
			carinfo_empty_layout.setVisibility(View.GONE);

			// The adapter holds the same list object as carList, so removals in onDismiss are seen by
			// the adapter.
			carInfoAdapter = new CarInfoAdapter(context, data, swipeListView);
			swipeListView.setAdapter(carInfoAdapter);
			carInfoAdapter.notifyDataSetChanged();
		} else {
			swipeListView.setVisibility(View.GONE);
			carinfo_empty_layout.setVisibility(View.VISIBLE);
		}
	}

	public void onAdd(View view) {
		Intent intent = new Intent(this, AddCarInfoActivity.class);
		startActivityForResult(intent, SECOND_REQUEST_CODE);
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * Sends the plateAid stored by the last delete tap. The row has already been removed locally;
	 * if the server refuses or the request fails, the list is reloaded from the server.
	 */
	private void CarDeleteAction() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
		RequestParams p = new RequestParams();
		p.put("plateAid", plateAid);
		client.post(context.getString(R.string.base_url) + "/plate/delplateauto", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {// response successs!
						super.onSuccess(content);
						JSONObject json;
						try {
							json = new JSONObject(content);
							String ok = json.getString("ok");
							// Nothing more to do, because the row was already removed when the
							// user tapped delete.
							if ("true".equals(ok)) {

							} else {
								getAllData();
							}
						} catch (JSONException e) {
							getAllData();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						getAllData();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Data is null when AddCarInfoActivity finishes without setting any, and then this screen
		// stays open.
		case SECOND_REQUEST_CODE:
			if (data != null) {
				setResult(SECOND_REQUEST_CODE, data);
				finish();
			}
			break;
		}
	}

	class CarInfoAdapter extends BaseAdapter {

		ArrayList<OrderItem> items = new ArrayList<OrderItem>();
		Context mContext;
		SwipeListView mSwipeListView;

		public CarInfoAdapter(Context context, ArrayList<OrderItem> arrayList, SwipeListView swipeListView) {
			this.items = arrayList;
			this.mContext = context;
			this.mSwipeListView = swipeListView;
		}

		@Override
		public int getCount() {
			// Yields items.size() in every case.
			return items.size() != 0 ? items.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View v, ViewGroup vg) {

			ViewHoler viewHoler = null;

			if (v == null) {
				viewHoler = new ViewHoler();
				v = LayoutInflater.from(mContext).inflate(R.layout.item_car_history, null);

				viewHoler.carName = (TextView) v.findViewById(R.id.item_car_number);
				viewHoler.car_plate_id = (TextView) v.findViewById(R.id.item_car_plate_id);
				viewHoler.car_engine = (TextView) v.findViewById(R.id.item_car_engine);
				viewHoler.deleteBt = (Button) v.findViewById(R.id.example_row_b_action_2);

				v.setTag(viewHoler);

			} else {
				viewHoler = (ViewHoler) v.getTag();
			}

			// Set again on every getView, because a recycled view would otherwise keep a listener
			// bound to an older position.
			viewHoler.deleteBt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// plateAid must be stored before the handler message is sent, since
					// CarDeleteAction reads it only when that message is handled after this click
					// returns.
					plateAid = items.get(i).getPlateAid();
					mSwipeListView.closeAnimate(i);
					mSwipeListView.dismiss(i);
					handler.sendEmptyMessage(CAR_DELETE_FLAG);
				}
			});

			viewHoler.carName.setText(items.get(i).getAuto());
			viewHoler.car_plate_id.setText(items.get(i).getAutoNo());
			viewHoler.car_engine.setText(items.get(i).getEngineNo());

			return v;
		}
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	class ViewHoler {
		TextView carName;
		TextView car_plate_id;
		TextView car_engine;
		Button deleteBt;
	}

	class HistorySwipeListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			Intent data = new Intent();

			// position comes from the swipe list and indexes carList, which is also the adapter's
			// list.
			data.putExtra("auto", carList.get(position).getAuto());
			data.putExtra("autoNo", carList.get(position).getAutoNo());
			data.putExtra("engineNo", carList.get(position).getEngineNo());
			data.putExtra("plateAid", carList.get(position).getPlateAid());
			setResult(SECOND_REQUEST_CODE, data);
			finish();
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions arrive in descending order, so each removal leaves lower indexes valid.
			// For example, [5, 2] removes index 5 and then index 2, which still refers to the
			// original third item.
			for (int position : reverseSortedPositions) {
				carList.remove(position);
			}
			// An emptied list switches to the empty layout, just as fillView does for an empty
			// reply.
			if (carList.size() == 0) {
				swipeListView.setVisibility(View.GONE);
				carinfo_empty_layout.setVisibility(View.VISIBLE);
				carInfoAdapter.notifyDataSetChanged();
			} else {
				carinfo_empty_layout.setVisibility(View.GONE);
				carInfoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Created during activity construction, so it is bound to the looper of that thread, and it
	 * acts only on CAR_DELETE_FLAG.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CAR_DELETE_FLAG:
				CarDeleteAction();
				break;
			}
		}
	};
}
