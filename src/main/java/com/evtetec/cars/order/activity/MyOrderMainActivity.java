/*
 * Shows the signed-in user's orders as a paged list, fetching pages of ten from the order list
 * endpoint, filtered either by a status string or by a search keyword. The launch intent's status
 * picks the first filter and a message code from 1 to 4. Each HTTP callback fills the shared
 * orderList and posts that code to mmhandler, which broadcasts the total locally and binds or
 * refreshes the adapter. Pull-to-refresh reloads page one and pull-up fetches the next page, both
 * choosing the request from isSearch and status. Tapping a row opens the detail screen for its
 * order number.
 */
package com.evtetec.cars.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.HeadListView;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.OrderTicket;
import com.evtetec.cars.order.adapter.MyOrderListAdapter;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderMainActivity extends SubActivity implements XListView.IXListViewListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	
	private RelativeLayout topLayout;
	private RelativeLayout contentLayout;
	private LinearLayout noOrderLayout;
	private XListView orderListView;
	private TextView titleText;
	private EditText searchEditText;
	private HeadListView header;
	private PopupWindow popupWindow;
	private TextView bottonView;
	
	private RadioButton popAllBtn,popcarBtn,popToolsBtn,popServiceBtn;
	
	/**
	 * One-based page of the current query; load-more bumps it before sending and steps it back
	 * when the server rejects the page, so the same page is asked for again.
	 */
	private int page = 1;
	private ArrayList<OrderTicket> orderList = new ArrayList<OrderTicket>();
	/**
	 * Total reported by the server in the "total" field, kept as the raw string and forwarded
	 * unchanged by setCount.
	 */
	private String count ="";
	private String searchKey = "";
	/**
	 * Filter sent as the "status" parameter: "payment", "processing", "refund" or empty for all
	 * orders; it also decides the 2/3/4/1 code used for paging and refresh.
	 */
	private String status = "";
	/**
	 * Tells mmhandler whether to notify the existing adapter (true after a pull-up) or build a new
	 * one; getAllMsgList resets it to false.
	 */
	private boolean isLoadingMore = false;
	/**
	 * While true, pull-up continues the keyword search and pull-to-refresh does not reload the
	 * list.
	 */
	private boolean isSearch = false;
	
	private static final String TAG = "MyOrderMainActivity";
	private MyOrderListAdapter orderListAdapter; 
	
	
	//广播接受者，被动刷新list
	private BroadcastReceiver receiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) { 
        	Log.d(TAG, "refresh data in BroadcastReceiver");
        	// Any UPDATE_ORDER_STATUS broadcast drops the current filter and reloads page one of
        	// all orders with message code 1.
        	if(intent.getAction().equals("UPDATE_ORDER_STATUS")) {
        		status = "";
    			getAllMsgList(1);
        	}
        	
        }  
    }; 
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_main);

		initView();
		
		// The launching Intent must carry a "status" string extra, because equals is called on it
		// directly; unknown values fall through to the unfiltered list.
		if (getIntent().getStringExtra("status").equals("payment")) {
			status = "payment";
			getAllMsgList(2);
		}else if(getIntent().getStringExtra("status").equals("processing")){
			status = "processing";
			getAllMsgList(3);
		}else if(getIntent().getStringExtra("status").equals("refund")) {
			status = "refund";
			getAllMsgList(4);
		}else{
			status = "";
			getAllMsgList(1);
		}
		//注册刷新订单列表广播接受者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UPDATE_ORDER_STATUS");
		// Registered with the Context, not LocalBroadcastManager, so it hears system-wide
		// broadcasts; onDestroy unregisters it.
		this.registerReceiver(receiver, intentFilter);
	}

	
	private void initView(){
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		noOrderLayout = (LinearLayout) findViewById(R.id.no_ticket_layout);
		orderListView = (XListView) findViewById(R.id.order_list_view);
		titleText = (TextView) findViewById(R.id.title_text);
		searchEditText = (EditText) findViewById(R.id.search_action_content);
		// The keyboard shows a search key, which reports IME_ACTION_SEARCH to the listener below.
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Soft-keyboard actions may pass a null event, so the Enter-key check guards
				// against null before reading the key code.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchKey = searchEditText.getText().toString();
					handled = true;
					// 搜索状态
					orderListView.setPullLoadEnable(true);
					
					hideSoftKey(searchEditText);
					Log.d(TAG, "doSearch()=====>" );
					doSearch();
					// Set after the request is queued, so onLoadMore and onRefresh treat later
					// pulls as part of this search.
					isSearch = true;
				}
				return handled;
			}
		});

		setListener();
		header = new HeadListView(this);
		// This header sits ahead of the orders in the adapter positions, which is why item clicks
		// subtract 2 to index orderList.
		orderListView.addHeaderView(header);
		orderListView.setPullLoadEnable(true);
		orderListView.setXListViewListener(this);
		isLoadingMore = false;
		

	}

	private void setListener(){
		orderListView.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 1 is the added header; for other rows, position 2 maps to orderList.get(0),
			// position 3 to orderList.get(1), and so on.
			if (position != 1) {
				Intent intent = new Intent();
				String orderNo = orderList.get(position - 2).getOrderNo().toString();
				intent.putExtra("orderNo", orderNo);
				intent.setClass(MyOrderMainActivity.this, MyOrderDetailActivity.class);
				startActivity(intent);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			initPopWindow();
			break;

		}
	}
	
	@Override
	public void onLoadMore() {
		// 上拉至底部
		isLoadingMore = true;
		orderListView.setPullLoadEnable(true);
		
		// In search mode the next page keeps the keyword; otherwise the status picks the same
		// message code that onCreate used, e.g. "refund" gives 4.
		if (isSearch) {
			// 搜索状态
			doSearchMore();
		} else {
			if(status.equals("payment")) {
				getMoreList(2);
			}else if(status.equals("processing")) {
				getMoreList(3);
			}else if(status.equals("refund")) {
				getMoreList(4);
			}else{
				getMoreList(1);
			}
		}
	}

	@Override
	public void onRefresh() {
		// While searching, refresh only clears the pull indicators; the search results stay as
		// they are.
		if (!isSearch) {
			if (status.equals("payment")) {
				getAllMsgList(2);
			}else if(status.equals("processing")) {
				getAllMsgList(3);
			}else if(status.equals("refund")) {
				getAllMsgList(4);
			}else{
				getAllMsgList(1);
			}
		}

		// The indicators are stopped right away, without waiting for the reload started above to
		// answer.
		orderListView.stopRefresh();
		orderListView.stopLoadMore();
		orderListView.setRefreshTime("刚刚");
	}
	
	
	/**
	 * 筛选pop
	 */
	private void initPopWindow() {
		// The popup is built once and reused; later calls only re-attach the bottom text's
		// listener and show it again.
		if (popupWindow == null) {
			View popView = getLayoutInflater().inflate(R.layout.pop_window_order, null);

			RadioGroup radioGroup = (RadioGroup) popView.findViewById(R.id.pop_radio_group);
			radioGroup.setOnCheckedChangeListener(this);
			popAllBtn = (RadioButton) popView.findViewById(R.id.all_btn);
			popcarBtn = (RadioButton) popView.findViewById(R.id.car_btn);
			popToolsBtn = (RadioButton) popView.findViewById(R.id.tools_btn);
			popServiceBtn = (RadioButton) popView.findViewById(R.id.service_btn);
			bottonView = (TextView) popView.findViewById(R.id.pop_bottom_text);

			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);

			// A background drawable is set so the outside-touchable setting can dismiss the popup
			// when the user taps outside it.
			popupWindow.setBackgroundDrawable(new PaintDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});

		}

		bottonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {

					popupWindow.dismiss();
				}
			}
		});

		if (!popupWindow.isShowing()) {

			// Drops down beneath the top bar; a second tap while it is showing does nothing.
			popupWindow.showAsDropDown(topLayout);
		}
	}

	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.d(TAG, "onCheckedChanged+i="+checkedId);
		// Only the title text changes to the chosen label; no request is sent. Any id other than
		// the first three is treated as the service button.
		if (checkedId == R.id.all_btn) {
			titleText.setText(popAllBtn.getText());
		}else if (checkedId == R.id.car_btn) {
			titleText.setText(popcarBtn.getText());
		}else if (checkedId == R.id.tools_btn) {
			titleText.setText(popToolsBtn.getText());
		}else{
			titleText.setText(popServiceBtn.getText());
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
	}

	
	
	//加载全部数据
	protected void getAllMsgList(final int hanndleMsg) {
		// Resetting these three fields means the response rebuilds the adapter, leaves search mode
		// and restarts paging from page 1.
		isLoadingMore = false;
		isSearch = false;
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("cid", app.getAppUser().getUid());
		p.put("status", status);
		p.put("page", "1");
		p.put("rows", "10");
		client.post(getString(R.string.base_url) + "/v3_0/order/ordersellerlist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// The server signals success with the string "true" in "ok"; the order array
					// is in "res" and is parsed by Gson into OrderTicket objects.
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<OrderTicket>>() {
						}.getType();
						ArrayList<OrderTicket> tickets = new Gson().fromJson(json.getString("res"), type);
						count = json.getString("total");
						// Clear-then-add keeps the same list object, which the adapter holds by
						// reference.
						orderList.clear();
						orderList.addAll(tickets);
						// The caller's code (1 to 4) travels through the handler and becomes the
						// flag passed to setCount.
						mmhandler.sendEmptyMessage(hanndleMsg);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	
	protected void getMoreList(final int hanndleMsg) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("cid", app.getAppUser().getUid());
		p.put("status",status);
		// Incremented before sending, e.g. page 1 becomes 2 and "2" is posted; a rejected or
		// failed request returns it to 1.
		page++;
		p.put("page", "" + page);
		p.put("rows", "10");
		client.post(getString(R.string.base_url) + "/v3_0/order/ordersellerlist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<OrderTicket>>() {
						}.getType();
						ArrayList<OrderTicket> tickets = new Gson().fromJson(json.getString("res"), type);
						count = json.getString("total");
						// Appends rather than replaces, so notifyDataSetChanged on the existing
						// adapter shows the new rows after the old ones.
						orderList.addAll(tickets);
						mmhandler.sendEmptyMessage(hanndleMsg);
					} else {
						page--;
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				page--;
			}
		});
	}
	
	
	private  Handler mmhandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Codes 1 to 4 become flag strings "1" to "4" in the local "order" broadcast; other
			// codes send no broadcast.
			switch (msg.what) {
			case 1:
				setCount("1",count);
				break;
			case 2:
				setCount("2",count);
				break;
				
			case 3:
				setCount("3",count);
				break;
			case 4:
				setCount("4",count);
				break;
			}
			
			
			// An empty result shows the no-order layout and leaves the list adapter untouched.
			if (orderList.size() == 0) {
				noOrderLayout.setVisibility(View.VISIBLE);
			} else {
				noOrderLayout.setVisibility(View.GONE);
				// 刷新
				if (isLoadingMore) {
					orderListAdapter.notifyDataSetChanged();
				} else {
					orderListAdapter = new MyOrderListAdapter(MyOrderMainActivity.this, orderList);
					orderListView.setAdapter(orderListAdapter);
					orderListAdapter.notifyDataSetChanged();
				}
				super.handleMessage(msg);
			}
		};
	};
	
	
	
	/**
	 * Sends action "order" through LocalBroadcastManager with extras "flage" (the code) and
	 * "number" (the total), so only receivers in this app process get it.
	 */
	private void setCount(String flag, String count) {
		Intent intent = new Intent();
		intent.setAction("order");
		intent.putExtra("flage", flag);
		intent.putExtra("number", count);
		Log.d(TAG, "1msgList.size()=" + count);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	private void hideSoftKey(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search field's window token, so the keyboard closes for the window that field
		// belongs to.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void doSearch() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("cid", app.getAppUser().getUid());
		// Search ignores the status filter by sending it empty and adds the keyword as "words";
		// the result always posts message code 1.
		p.put("status","");
		p.put("words", searchKey);
		p.put("page", "1");
		p.put("rows", "10");
		
		client.post(getString(R.string.base_url) + "/v3_0/order/ordersellerlist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {

						Type type = new TypeToken<ArrayList<OrderTicket>>() {
						}.getType();
						ArrayList<OrderTicket> tickets = new Gson().fromJson(json.getString("res"), type);
						count = json.getString("total");
						orderList.clear();
						orderList.addAll(tickets);
						mmhandler.sendEmptyMessage(1);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	private void doSearchMore() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("cid", app.getAppUser().getUid());
		p.put("status", "");
		p.put("words", searchKey);
		// Continues paging the keyword search; as in getMoreList, a rejected page or a failed
		// request steps page back so it is fetched again.
		page++;
		p.put("page", "" + page);
		p.put("rows", "10");

		client.post(getString(R.string.base_url) + "/v3_0/order/ordersellerlist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<OrderTicket>>() {
						}.getType();
						ArrayList<OrderTicket> tickets = new Gson().fromJson(json.getString("res"), type);
						count = json.getString("total");
						// Appends to the search results already on screen, for the handler to show
						// through the existing adapter.
						orderList.addAll(tickets);
						mmhandler.sendEmptyMessage(1);
					} else {
						page--;
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				page--;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// 注销广播接受者
		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}
}
