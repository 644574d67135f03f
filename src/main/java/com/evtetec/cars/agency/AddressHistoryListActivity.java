/*
 * Fetches the user's saved addresses from the server and shows them in a swipe list, where a left
 * swipe reveals a delete button and a tap returns the address to the caller. The "forInvoice"
 * extra picks the mode. Invoice mode returns the whole Address under result code 2, and the other
 * mode returns name, city, address and phone strings under code 3. fillView stores the fetched
 * list in addressList and gives the same object to the adapter, so removals made by the swipe
 * listener show up in the adapter directly. A delete goes through handler to AddressDeleteAction.
 */
package com.evtetec.cars.agency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.Address;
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

public class AddressHistoryListActivity extends Activity {

	Context context;
	SwipeListView swipeListView;
	AddressBaseAdapter addressBaseAdapter;
	RelativeLayout addressinfo_empty_layout;
	TextView addressinfoempty_button;
	private final int SECOND_REQUEST_CODE = 3;
	ArrayList<Address> addressList = new ArrayList<Address>();
	public static final String SELECTED_ADDRESS = "SELECTED_ADDRESS";

	/**
	 * The value 3 is used three ways: as the handler message that starts a delete, as the result
	 * code for a row tap outside invoice mode, and as the request code that onActivityResult
	 * forwards.
	 */
	private final int ADDRESS_DELETE_FLAG = 3;
	/**
	 * Static and public, so it holds the width measured by the most recently created instance;
	 * reload derives the swipe offset from it.
	 */
	public static int deviceWidth;
	/**
	 * A row's delete button writes this, and AddressDeleteAction reads it later when handler runs,
	 * which carries the id across the message.
	 */
	private String addressId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temporary_address);
		context = this;
		swipeListView = (SwipeListView) findViewById(R.id.temporary_address_listview);
		addressinfoempty_button = (TextView) findViewById(R.id.addressinfoempty_button);
		addressinfo_empty_layout = (RelativeLayout) findViewById(R.id.addressinfo_empty_layout);
		// The extra must be exactly the string "true"; a missing extra or any other value leaves
		// invoice mode off.
		if (getIntent().getStringExtra("forInvoice") != null && getIntent().getStringExtra("forInvoice").equals("true")) {
			isForInvoice = true;
		} else {
			isForInvoice = false;
		}
		// The fetch is asynchronous, so rows appear only after the reply, while the swipe setup
		// below runs at once.
		getAllData();

		// Must be set before reload, which reads it to compute the offset.
		deviceWidth = getDeviceWidth();
		swipeListView.setSwipeListViewListener(new HistorySwipeListener());
		reload();
		addressinfoempty_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressHistoryListActivity.this, RecieverAddressActivity.class);
				// Invoice mode uses request code CREATE_NEW_ADDRESS (4) with flag "false".
				// Otherwise it uses SECOND_REQUEST_CODE (3), which equals ADDRESS_DELETE_FLAG, so onActivityResult
				// handles that result in its first branch.
				if (isForInvoice) {
					intent.putExtra("flag", "false");
					startActivityForResult(intent, CREATE_NEW_ADDRESS);
				} else {
					intent.putExtra("flag", "true");
					startActivityForResult(intent, SECOND_REQUEST_CODE);
				}

			}
		});
	}
	private void reload() {
		swipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		swipeListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		// For example, a 1080-pixel-wide screen gives an offset of 1080 - 150 = 930.
		swipeListView.setOffsetLeft(deviceWidth - 150); // 一侧剩下的宽度
		swipeListView.setAnimationTime(0L); // 动画效果
		swipeListView.setSwipeOpenOnLongPress(false);
	}
	
	private void getAllData() {
		
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		client.post(getString(R.string.base_url)+"/plate/plateaddresslist", p,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						// TypeToken captures the generic list type so Gson can build an
						// ArrayList<Address> from the "res" JSON string.
						Type type = new TypeToken<ArrayList<Address>>(){}.getType();  
				        // This local list shadows the field; fillView is what stores it in
				        // addressList.
				        ArrayList<Address> addressList = new Gson().fromJson(json.getString("res"), type);  
						fillView(addressList);
					} else {
						// Every failure path calls fillView(null), which sets addressList to null
						// and shows the empty layout.
						fillView(null);
						Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					fillView(null);
					Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				fillView(null);
				Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void fillView(ArrayList<Address> data) {
		// The field and the new adapter share this same list object, so later removals from
		// addressList also change the adapter's items.
		addressList=data;
		if (data != null && data.size() > 0) {
			addressinfo_empty_layout.setVisibility(View.GONE);
			swipeListView.setVisibility(View.VISIBLE);
			// A new adapter is built on every fetch, including the reload after a failed delete.
			addressBaseAdapter = new AddressBaseAdapter(context, data);
			swipeListView.setAdapter(addressBaseAdapter);
			addressBaseAdapter.notifyDataSetChanged();
		} else {
			addressinfo_empty_layout.setVisibility(View.VISIBLE);
			swipeListView.setVisibility(View.GONE);
		}
	}
	public void onAdd(View view){
		Intent intent = null;
		intent = new Intent(this, RecieverAddressActivity.class);
		if (isForInvoice) {
			intent.putExtra("flag", "false");
			startActivityForResult(intent, CREATE_NEW_ADDRESS);
		} else {
			intent.putExtra("flag", "true");
			startActivityForResult(intent, SECOND_REQUEST_CODE);
		}
	}
	public void onBack(View v) {
		this.finish();
	}

	class ViewHolder {
		TextView addressName, addressNumber, addressCity;
		Button addressDel;
	}

	class AddressBaseAdapter extends BaseAdapter {
		ArrayList<Address> items = new ArrayList<Address>();
		Context mContext;

		public AddressBaseAdapter(Context context, ArrayList<Address> arrayList) {
			this.items = arrayList;
			mContext = context;
		}

		@Override
		public int getCount() {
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
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// Rows are recycled. A view is inflated only when none is passed in, and its
			// ViewHolder is kept as the tag so later binds skip findViewById.
			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflate = LayoutInflater.from(mContext);
				view = inflate.inflate(R.layout.item_address_history, null);
				viewHolder.addressName = (TextView) view.findViewById(R.id.item_address_name);
				viewHolder.addressNumber = (TextView) view.findViewById(R.id.item_address_number);
				viewHolder.addressCity = (TextView) view.findViewById(R.id.item_address_city);
				viewHolder.addressDel = (Button) view.findViewById(R.id.example_row_b_action_3);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			final  int position = i;
			// The listener is set again on each bind because a recycled row may now show a
			// different position.
			viewHolder.addressDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The id is read first, because dismiss leads to onDismiss, which removes this
					// item from the list.
					addressId = items.get(position).getAddressId();
					swipeListView.closeAnimate(position);
					swipeListView.dismiss(position);
					// Sending a message instead of calling AddressDeleteAction directly starts the
					// request on a later pass of the main thread's message queue.
					handler.sendEmptyMessage(ADDRESS_DELETE_FLAG);
				}
			});

			String addressName = items.get(position).getName();
			String addressNumber = items.get(position).getMobile();
			String cityName = items.get(position).getCity();
			String detailAddress = items.get(position).getAddress();
			// A null or empty city or street becomes "", so the joined text never shows "null".
			// For example, city "A" with no street shows just "A".
			if (TextUtils.isEmpty(cityName)) {
				cityName = "";
			}
			if (TextUtils.isEmpty(detailAddress)) {
				detailAddress = "";
			}
			viewHolder.addressName.setText(TextUtils.isEmpty(addressName) ? "" : addressName);
			viewHolder.addressNumber.setText(TextUtils.isEmpty(addressNumber) ? "" : addressNumber);
			viewHolder.addressCity.setText(cityName + detailAddress);

			return view;
		}
	}

	private boolean isForInvoice = false;
	public static final int CREATE_NEW_ADDRESS = 4;

	class HistorySwipeListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			if (isForInvoice) {
				Intent intent = new Intent();
				// Invoice mode sends the whole Address under SELECTED_ADDRESS with code
				// CREATE_NEW_ADDRESS-2, which is 4 - 2 = 2.
				intent.putExtra(SELECTED_ADDRESS, addressList.get(position));
				setResult(CREATE_NEW_ADDRESS-2, intent);
				AddressHistoryListActivity.this.finish();
			}else{
				Intent data = new Intent();
				data.putExtra("addressUser", addressList.get(position).getName());
				data.putExtra("addressCity", addressList.get(position).getCity());
				data.putExtra("address", addressList.get(position).getAddress());
				data.putExtra("addressPhone", addressList.get(position).getMobile());
				// Outside invoice mode the address goes back as four separate string extras under
				// code 3.
				setResult(ADDRESS_DELETE_FLAG, data);
			}
			
			AddressHistoryListActivity.this.finish();
		}
		@Override
		public void onDismiss(int[] reverseSortedPositions) {

			// Positions arrive largest first, so removing them in that order keeps the smaller
			// indices valid. For example, [5, 2] removes index 5 and then index 2.
			for (int position : reverseSortedPositions) {
				addressList.remove(position);
			}
			// When the last row goes, the empty layout takes the list's place instead of the
			// adapter being refreshed.
			if (addressList.size() == 0) {
				swipeListView.setVisibility(View.GONE);
				addressinfo_empty_layout.setVisibility(View.VISIBLE);
			} else {
				swipeListView.setVisibility(View.VISIBLE);
				addressinfo_empty_layout.setVisibility(View.GONE);
				addressBaseAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Created during construction, so it runs on the main thread; only ADDRESS_DELETE_FLAG has an
	 * effect.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADDRESS_DELETE_FLAG:
				AddressDeleteAction();
				break;

			default:
				break;
			}
		}
		
	};
	/**
	 * The row is already gone from the list when this is sent. If the delete fails, the list is
	 * reloaded from the server.
	 */
	private void AddressDeleteAction() {

		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
		RequestParams p = new RequestParams();
		p.put("addressId", addressId);
		client.post(context.getString(R.string.base_url)+"/plate/delplateaddress", p,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
					} else {
						Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
						getAllData();
					}
				} catch (JSONException e) {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					getAllData();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				getAllData();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and a non-null intent are checked, not resultCode, and the
		// returned intent is passed on as is under code 3.
		if (requestCode == ADDRESS_DELETE_FLAG && data != null) {
			setResult(ADDRESS_DELETE_FLAG, data);
			finish();
		} else if (requestCode == CREATE_NEW_ADDRESS) {
			// Any result code other than RESULT_CANCELED is forwarded with code 2, the same as
			// tapping a row in invoice mode.
			if (resultCode != RESULT_CANCELED) {
				// The returned intent must carry an Address under SELECTED_ADDRESS, which is
				// wrapped in a new intent and passed on.
				Address newAddress = (Address) data.getExtras().getSerializable(SELECTED_ADDRESS);
				Intent intent = new Intent();
				intent.putExtra(SELECTED_ADDRESS, newAddress);
				setResult(CREATE_NEW_ADDRESS - 2, intent);
				finish();
			}
		}
	}

	/**
	 * 获得屏幕宽度
	 */
	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

}
