/*
 * Shows the vehicle inspection-and-delivery tickets of one order, filtered by a status string, and
 * routes taps on a ticket to the next screen. The order number comes from the launching intent,
 * either inside a serialized OrderTicket or as a plain string extra. Each load posts the order
 * number with the current status filter to the server. A successful response refills the shared
 * list allCars and posts message 0 to mmHandler, which rebuilds the adapter or shows the empty
 * view, then broadcasts the list total. The filter buttons and a CHECK_CAR_SUCCESS broadcast each
 * trigger the same reload, using the order number kept from onCreate.
 */
package com.evtetec.cars.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.HeadListView;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerCheckCarDetailActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerMyOrderLeaveActivity;
import com.evtetec.cars.entity.CheckHandleCar;
import com.evtetec.cars.entity.OrderTicket;
import com.evtetec.cars.entity.OrderTicketDetail;
import com.evtetec.cars.order.OnCheckCarItemClick;
import com.evtetec.cars.order.adapter.CheckCarTicketAdapter;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCarActivity extends SubActivity implements XListView.IXListViewListener,
		View.OnClickListener,OnCheckCarItemClick {

	/**
	 * Kept from the launching intent so the filter buttons and the receiver can reload the same
	 * order; it stays empty if neither intent branch in onCreate matches.
	 */
	private String orderNo = "";
	private TextView titleText;
	private RadioButton allBtn;
	private RadioButton pendingBtn;
	private RadioButton doneBtn;
	private XListView checkTicketListView;
	private HeadListView header;
	private LinearLayout noDataLayout;
	private TextView noDataText;
	/**
	 * Only one of ticket and ticketDetail is set in onCreate, depending on which extras launched
	 * the screen; onClickCarInfoItem forwards ticket when it is non-null and ticketDetail
	 * otherwise.
	 */
	private OrderTicket ticket;
	private OrderTicketDetail ticketDetail;
	private CheckCarTicketAdapter checkCarTicketAdapter;
	/**
	 * This same list is cleared and refilled on each successful load, cleared when a load fails,
	 * and is the list handed to the adapter.
	 */
	private ArrayList<CheckHandleCar> allCars = new ArrayList<CheckHandleCar>();
	/**
	 * Holds the server's total from the last successful load, as text; setCount sends it as the
	 * number extra, and a failed load leaves it unchanged.
	 */
	private String count = "";
	/**
	 * Status filter sent with every request: empty for all tickets, processing for pending,
	 * complete for done; it also selects the empty-view text and the broadcast flag.
	 */
	private String status = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_car);
		initView();
		// The OrderTicket extra takes precedence; the plain orderNo extra is read only when it is
		// absent, and in that case ticketDetail is read from the same intent.
		if (getIntent() != null && getIntent().getSerializableExtra("orderTicket") != null) {
			ticket = (OrderTicket) getIntent().getSerializableExtra("orderTicket");
			orderNo = ticket.getOrderNo();
			getCheckCarList(orderNo);
		} else if (getIntent() != null && !getIntent().getStringExtra("orderNo").equals("")) {
			orderNo = getIntent().getStringExtra("orderNo");
			ticketDetail = (OrderTicketDetail) getIntent().getSerializableExtra("ticketDetail");
			getCheckCarList(getIntent().getStringExtra("orderNo"));
		}
		// Each CHECK_CAR_SUCCESS broadcast reloads the list with whatever status filter is
		// current; onDestroy unregisters this receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("CHECK_CAR_SUCCESS");
		registerReceiver(receiver, filter);
		
	}
	
	private void initView() {
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("验车交车");
		allBtn = (RadioButton) findViewById(R.id.all);
		pendingBtn = (RadioButton) findViewById(R.id.pending);
		doneBtn = (RadioButton) findViewById(R.id.done);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
		noDataText = (TextView) findViewById(R.id.no_data_text);
		checkTicketListView = (XListView) findViewById(R.id.xListView);
		header = new HeadListView(this);
		checkTicketListView.addHeaderView(header);
		// Pull-to-load is enabled, but onLoadMore has an empty body and onRefresh only stops the
		// indicators, so the rows change only through getCheckCarList.
		checkTicketListView.setPullLoadEnable(true);
		checkTicketListView.setXListViewListener(this);
		
		allBtn.setOnClickListener(this);
		pendingBtn.setOnClickListener(this);
		doneBtn.setOnClickListener(this);
		
	}
	
	//获取验车交车清单
	protected void getCheckCarList(String orderNo) {
		// The filter comes from the status field rather than a parameter. On success, res is
		// parsed with Gson into CheckHandleCar items and total is stored in count. A response
		// whose ok is not true, or a JSON error, shows a toast, sends message 1 to mHandler and
		// leaves allCars as it was.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNo);
		p.put("status", status);
		client.post(getString(R.string.base_url) + "/v3_0/checkcarmodal/vehicledeliverylist", p,
        		new AsyncHttpResponseHandler() {
				
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// ok is compared as a string, so both a JSON boolean true and the text
							// "true" pass, since getString turns the boolean into its text.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<CheckHandleCar>>() {}.getType();
								ArrayList<CheckHandleCar> allList = new Gson().fromJson(json.getString("res"), type);
								count = json.getString("total");
								// Clearing and refilling the same list, instead of replacing it,
								// keeps any adapter built on it pointing at the current data.
								allCars.clear();
								allCars.addAll(allList);				
								mmHandler.sendEmptyMessage(0);
							} else {
								Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.toString(), 
									Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						// On network failure the list is emptied and the adapter notified, so rows
						// from an earlier filter disappear; the empty-view text keeps whatever was
						// last set.
						allCars.clear();
						if (checkCarTicketAdapter != null) {
							checkCarTicketAdapter.notifyDataSetChanged();
						}
						noDataLayout.setVisibility(View.VISIBLE);
						mHandler.sendEmptyMessage(1);
					}

        });
	}
	
	/**
	 * Created on the main thread during construction, so message 0 is handled there. Each success
	 * builds a new adapter over allCars and sets it on the list view.
	 */
	private Handler mmHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// For example, with status processing and an empty result, the empty layout shows
				// the pending-ticket text and setCount receives 6.
				if (allCars != null && allCars.size() > 0) {
					noDataLayout.setVisibility(View.GONE);
					checkCarTicketAdapter = new CheckCarTicketAdapter(CheckCarActivity.this, allCars);
					checkTicketListView.setAdapter(checkCarTicketAdapter);
					checkCarTicketAdapter.notifyDataSetChanged();
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					if (status.equals("processing")) {
						noDataText.setText("暂时没有待确认的验车单");
					} else if (status.equals("complete")) {
						noDataText.setText("暂时没有已确认的验车单");
					}  else {
						noDataText.setText("暂时没有验车单信息");
					}
				}
				//刷新完成之后，广播当前列表的数量
				if (status.equals("processing")) {
					setCount("6");
				} else if (status.equals("complete")) {
					setCount("7");
				} else {
					setCount("5");
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CHECK_CAR_SUCCESS")) {
				getCheckCarList(orderNo);
			}
		}
	};
	
	/**
	 * Sends action order through LocalBroadcastManager, so only receivers registered with it in
	 * this process see it; the flag goes in the flage extra and the last count in number.
	 */
	private void setCount(String flag) {
		Intent intent = new Intent();
		intent.setAction("order");
		intent.putExtra("flage", flag);
		intent.putExtra("number", count);	
		LocalBroadcastManager.getInstance(CheckCarActivity.this).sendBroadcast(intent);
	}

	/**
	 * Each filter button sets status before reloading, because getCheckCarList reads the field
	 * when it builds the request.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.all: //全部验车单
			status = "";
			getCheckCarList(orderNo);
			break;
		case R.id.pending: //待确认
			status = "processing";
			getCheckCarList(orderNo);
			break;
		case R.id.done: //已完成
			status = "complete";
			getCheckCarList(orderNo);
			break;
	
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onRefresh() {
		// Stops both indicators at once without fetching, so pulling to refresh does not reload
		// the list.
		checkTicketListView.stopRefresh();
		checkTicketListView.stopLoadMore();
		checkTicketListView.setRefreshTime("刚刚");
	}

	@Override
	protected void onDestroy() {
		// The receiver field is assigned when the activity is constructed, so this check passes
		// and the receiver registered in onCreate is released.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		allCars.clear();
		super.onDestroy();
	}
	
	@Override
	public void onClickCarInfoItem(String id, String flag, String status, String autono) {
		// Routing uses the flag and the item's status, which shadows the filter field. A status of
		// yes opens the buyer-side views; any other value opens the detail screen (request code
		// 1000) or the contract screen. A null or unknown flag does nothing.
		if (flag != null && flag.equals("CHECK_CAR_INFO")) {
			if (status.equals("yes")) {
				Intent checkchar = new Intent();
				checkchar.putExtra("autonoId", id);
				checkchar.putExtra("carCheckStatus", status);
				checkchar.putExtra("orderNo",orderNo);
				checkchar.putExtra("isDelegate", "");
				checkchar.putExtra("autono", autono);
				checkchar.setClass(this, BuyerCheckCarDetailActivity.class);
				startActivity(checkchar);
				
			} else {
				Intent checkCarInfoIntent = new Intent();
				if (ticket != null) {
					checkCarInfoIntent.putExtra("orderTicket", ticket);
				} else {
					checkCarInfoIntent.putExtra("ticketDetail", ticketDetail);
				}
				checkCarInfoIntent.putExtra("autonoId", id);
				checkCarInfoIntent.putExtra("status", status);
				checkCarInfoIntent.putExtra("autono", autono);
				checkCarInfoIntent.setClass(this, CheckCarDetailActivity.class);
				startActivityForResult(checkCarInfoIntent, 1000);
			}
		} else if ((flag != null && flag.equals("CHECK_CAR_CONTRACT"))) {
			if (status.equals("yes")) {
				Intent leaveIntent = new Intent();
				leaveIntent.putExtra("orderNo", orderNo);
				leaveIntent.putExtra("autonoId", id);
				leaveIntent.putExtra("autono", autono);
				leaveIntent.putExtra("carDeliveryStatus", status);
				leaveIntent.setClass(CheckCarActivity.this, BuyerMyOrderLeaveActivity.class);
				startActivity(leaveIntent);
				
			} else {
				Intent contractIntent = new Intent();
				contractIntent.putExtra("orderNo", orderNo);
				contractIntent.putExtra("autonoId", id);
				contractIntent.putExtra("status", status);
				contractIntent.setClass(CheckCarActivity.this, ContractActivity.class);
				startActivity(contractIntent);
			}
		}
		
	}

}
