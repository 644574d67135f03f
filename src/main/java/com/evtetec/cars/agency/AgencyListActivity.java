/*
 * Shows the user's plates as a list fetched from the server, filtered by a status code chosen with
 * the menu buttons. Each menu handler stores a status and calls getOrderList. That method posts
 * the user id, the status and page 1, parses the "res" array with Gson, refills msgList in place
 * and sends message 1 to mmHandler. The handler then binds a fresh XListAdapter to msgList and
 * stops the list's refresh indicators. Tapping a row opens the modify screen for "nopass" items
 * and the detail screen for every other status.
 */
package com.evtetec.cars.agency;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.OrderItem;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyListActivity extends SubActivity implements XListView.IXListViewListener {
	private XListView mListView;
	private BaseAdapter mAdapter;
	/**
	 * getOrderList resets this to 1 on every call, and nothing here increments it, so each request
	 * asks for the first page.
	 */
	private int page;
	/**
	 * The adapter keeps this same list object, so the request callback refills it in place rather
	 * than replacing it.
	 */
	ArrayList<OrderItem> msgList = new ArrayList<OrderItem>();
	protected OrderItem selectedOrder;
	/**
	 * Stays null until a menu button assigns it, so the request made from onCreate sends whatever
	 * value it holds then.
	 */
	private String status;
	/**
	 * Message 1 builds a new adapter over msgList, and message 2 only refreshes the existing one.
	 * Either way the dispatch ends in onLoad, which stops the pull indicators.
	 */
	private Handler mmHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Any other message code skips the adapter work but still reaches onLoad.
			switch (msg.what) {
			case 1:
				mAdapter = new XListAdapter(AgencyListActivity.this, msgList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

			onLoad();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_list);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		setListener();
		if (checkNet()) {
			getOrderList();
		}
	}

	public void onAddAgency(View v) {
		startActivity(new Intent(this, AddAgencyActivity.class));
	}
	public void onAgencyMenu1(View v){
		status="";
		getOrderList();
	}
	public void onAgencyMenu2(View v){
		status="nopay";
		getOrderList();
	}
	public void onAgencyMenu3(View v){
		status="noreview";
		getOrderList();
	}
	public void onAgencyMenu4(View v){
		status="nopay";
		getOrderList();
	}
	public void onAgencyMenu5(View v){
		status="over";
		getOrderList();
	}
	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is shifted down by one before lookup, so row 1 maps to
				// msgList index 0.
				selectedOrder = (OrderItem) mAdapter.getItem(position - 1);
				// Only the exact status "nopass" leads to the modify screen; any other value,
				// including null, opens the detail screen.
				if("nopass".equals(selectedOrder.getStatus())){
					startActivity(new Intent(AgencyListActivity.this, AgencyModifyActivity.class).putExtra("plateId", selectedOrder.getPlateId()));
				}else{
					startActivity(new Intent(AgencyListActivity.this, AgencyDetailActivity.class).putExtra("plateId", selectedOrder.getPlateId()));					
				}
			}
		});
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The refresh-time label is set to a fixed string, not a formatted clock time.
		mListView.setRefreshTime("刚刚");
	}

	protected void getOrderList() {
		page=1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		params.put("status", status);
		params.put("page", page+"");
		client.post(getString(R.string.base_url) + "/plate/myplatelist", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// The request counts as successful only if the string form of "ok" is "true".
					// If "ok", "res" or "message" is missing, a JSONException is thrown and
					// handled in the catch below.
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<OrderItem>>() {
						}.getType();
						ArrayList<OrderItem> orders = new Gson().fromJson(json.getString("res"), type);
						// Clearing and refilling keeps the adapter's reference valid, and it
						// replaces rather than appends, matching the fixed page 1.
						msgList.clear();
						msgList.addAll(orders);
						mmHandler.sendEmptyMessage(1);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
						mHandler.sendEmptyMessage(1);
					}

				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
				mHandler.sendEmptyMessage(1);
			}
		});
	}


	/**
	 * Pull-to-refresh only stops the indicators and issues no new request.
	 */
	@Override
	public void onRefresh() {
		onLoad();
	}

	/**
	 * Loading more likewise only stops the indicators, so the list never grows beyond the first
	 * page.
	 */
	@Override
	public void onLoadMore() {
		onLoad();
	}

	class XListAdapter extends BaseAdapter {
		private ArrayList<OrderItem> items = null;
		private boolean compact = false;
		private Context context;

		public XListAdapter(Context context, ArrayList<OrderItem> items) {
			this.items = items;
			this.context = context;
		}

		public XListAdapter(Context context, ArrayList<OrderItem> items, boolean compact) {
			this.items = items;
			this.context = context;
			this.compact = compact;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and only refilled through setData, which avoids inflating
			// the layout again.
			if (convertView == null) {
				convertView = new MsgListItem(context, compact);
			}
			OrderItem listItem = items.get(position);
			((MsgListItem) convertView).setData(listItem);
			return convertView;
		}
	}

	class MsgListItem extends LinearLayout {
		private Context mContext = null;
		private TextView order_id, order_status, car_no, enginer_no, u_name, order_date, order_price;
		boolean compact;

		public MsgListItem(Context context) {
			super(context);
			mContext = context;
			init();
		}

		public MsgListItem(Context context, boolean compact) {
			super(context);
			mContext = context;
			this.compact = compact;
			init();
		}

		private void init() {
			View view = LayoutInflater.from(mContext).inflate(R.layout.agency_item, this);
			order_id = (TextView)view.findViewById(R.id.order_id);
			order_status = (TextView)view.findViewById(R.id.order_status);
			car_no = (TextView)view.findViewById(R.id.car_no);
			enginer_no = (TextView)view.findViewById(R.id.enginer_no);
			u_name = (TextView)view.findViewById(R.id.u_name);
			order_date = (TextView)view.findViewById(R.id.order_date);
			order_price = (TextView)view.findViewById(R.id.order_price);
		}

		public void setData(OrderItem orderItem) {
			order_id.setText(orderItem.getPlateId());
			car_no.setText(orderItem.getAutoNo());
			enginer_no.setText(orderItem.getEngineNo());
			u_name.setText(orderItem.getName());
			order_price.setText("￥"+orderItem.getPayAmount());
			// Each known status code maps to a fixed label, and any other value leaves the status
			// text unchanged.
			if("nopay".equals(orderItem.getStatus())){
				order_status.setText("待付款");
			}else if("noreview".equals(orderItem.getStatus())){
				order_status.setText("审核中");
			}else if("nopass".equals(orderItem.getStatus())){
				order_status.setText("被驳回");
			}else if("pass".equals(orderItem.getStatus())){
				order_status.setText("审核通过");
			}else if("over".equals(orderItem.getStatus())){
				order_status.setText("寄出完成");
			}else if("cancle".equals(orderItem.getStatus())){
				order_status.setText("已取消");				
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
			// The creation time is read as epoch milliseconds in a decimal string, and null counts
			// as "0". For example, "0" becomes 1970-01-01, shown in the device's time zone. A
			// non-numeric string makes Long.parseLong throw NumberFormatException.
			Date dt1 = new java.sql.Date(Long.parseLong(orderItem.getCreatedTime() == null ? "0" : orderItem.getCreatedTime()));
			String sDateTime1 = sdf.format(dt1);
			order_date.setText(sDateTime1);
		}

	}
}
