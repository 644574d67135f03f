/*
 * Shows the user's order account statements as a paged list, optionally filtered by a start date
 * chosen in a dialog. getAccountList loads page 1 and replaces the shared list, while
 * getAccountListMore appends the next page. Both post to the same endpoint with the same uid and
 * startTime fields, and report back only by sending a message to mHandler. The handler rebuilds or
 * refreshes the adapter, switches the empty-state layout, closes the waiting dialog and stops the
 * pull indicators. Pull-to-refresh, load-more and date confirmation drive the two loaders, and
 * item clicks open the detail screen with that row's order number.
 */
package com.evtetec.cars.order.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.OrderAccountEntity;
import com.evtetec.cars.order.adapter.AccountAdapter;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAccountActivity extends SubActivity implements View.OnClickListener,XListView.IXListViewListener{
	private LinearLayout rlTime;
	private TextView tvNum;
	private XListView xListView;
	private AccountAdapter adapter;
	private RelativeLayout rlNum;
	private TextView tvTime;
	private LinearLayout no_ticket_layout;
	/**
	 * Empty means no date filter; otherwise it holds the yyyy-MM-dd string set by onPickTime,
	 * which is then sent as startTime on every later load, refreshes included.
	 */
	private String time = "";
	/**
	 * Last page requested: a full load resets it to 1, load-more raises it before each request,
	 * and a failed load-more lowers it again so the next attempt asks for the same page.
	 */
	private int page;
	/**
	 * Backing data for the adapter: a full load replaces it, load-more extends it, and item clicks
	 * index into it.
	 */
	private ArrayList<OrderAccountEntity> list = new ArrayList<OrderAccountEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_account);
		initView();

	}
	private void initView() {
		rlTime = (LinearLayout) findViewById(R.id.rlTime);
		tvNum = (TextView) findViewById(R.id.tvNum);
		xListView = (XListView) findViewById(R.id.xListView);
		// Load-more is enabled here and never turned off, so an exhausted list is reported by a
		// toast instead.
		xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
		tvTime = (TextView) findViewById(R.id.tvTime);
		rlTime.setOnClickListener(this);
		rlNum = (RelativeLayout) findViewById(R.id.rlNum);
		no_ticket_layout = (LinearLayout) findViewById(R.id.no_ticket_layout);
		
		// Without a network no request is made until the user pulls to refresh or picks a date.
		if (checkNet()) {
			// pd is shown only for this first load; the handler closes it after whichever result
			// message arrives.
			pd = new WaitingDialog(this,
					R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getAccountList();
		}
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OrderAccountActivity.this,OrderAccountDetailActivity.class);
				// the list view has a header row, so positions start at 1
				intent.putExtra("orderNo", list.get(position-1).getOrderNo());
				startActivity(intent);
			}
		});
	}
	
	private void getAccountList() {
		// Resetting page here makes a refresh or a new date discard the pages loaded so far; the
		// page number itself is sent as start, with ten rows asked per page.
		page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil
        		.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("start", ""+page);
        params.put("rows", "10");
        params.put("uid", app.getAppUser().getUid());
        // The startTime field is left out entirely while no date has been picked.
        if(!time.equals("")){
        	params.put("startTime", time);
        }
        client.post(getString(R.string.base_url)+"/v3_1/balance/order/list",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                // A total of "0" still updates the count label and clears the
                                // list, so message 1 switches to the empty-state layout instead of
                                // keeping stale rows.
                                if(json.getString("total").equals("0")){
                                	tvNum.setText("所有对账单("+json.getString("total")+")");
                                	list.clear();
                                	mHandler.sendEmptyMessage(1);	
                                }else{
                                	Type type = new TypeToken<ArrayList<OrderAccountEntity>>() {
    								}.getType();
    								ArrayList<OrderAccountEntity> mItemList = new Gson()
    										.fromJson(json.getString("res"), type);
                                    
                                    // The label shows the server's total, e.g. 23 as 所有对账单(23),
                                    // even though only one page of rows was requested.
                                    tvNum.setText("所有对账单("+json.getString("total")+")");
                                    list.clear();
                                    list.addAll(mItemList);
                                    mHandler.sendEmptyMessage(1);
                                }
                            } else {
                                // An ok other than "true" leaves the list as it was; message 0
                                // only closes the dialog and stops the indicators.
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            System.out.println("aaa");
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mHandler.sendEmptyMessage(0);
                    }
                });

    
	}
	
	private void getAccountListMore() {
        AsyncHttpClient client = AsyncHttpCilentUtil
        		.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        // Raised before the request, so after page 1 this sends start=2.
        page++;
        params.put("start", ""+page);
        params.put("rows", "10");
        params.put("uid", app.getAppUser().getUid());
        if(!time.equals("")){
        	params.put("startTime", time);
        }
        client.post(getString(R.string.base_url)+"/v3_1/balance/order/list",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                            	// A missing or empty "res" shows a toast and posts message 0, which
                            	// only stops the indicators.
                            	if(json.has("res")){
                            		 if(json.getJSONArray("res").length()==0){
                                     	Toast.makeText(getApplicationContext(), "没有更多啦", Toast.LENGTH_SHORT).show();
                                     	mHandler.sendEmptyMessage(0);
                                     }else{
                                    	 Type type = new TypeToken<ArrayList<OrderAccountEntity>>() {
 										}.getType();
 										ArrayList<OrderAccountEntity> mItemList = new Gson()
 												.fromJson(json.getString("res"), type);
                                         // New rows are appended and message 2 only notifies the
                                         // adapter, so this relies on the adapter that message 1
                                         // built on an earlier full load.
                                         list.addAll(mItemList);
                                         mHandler.sendEmptyMessage(2);
                                     }
                            	}else{
                            		Toast.makeText(getApplicationContext(), "没有更多啦", Toast.LENGTH_SHORT).show();
                            		mHandler.sendEmptyMessage(0);
                            	}
                               
                            } else {
                                // Undo the increment so the page that failed is requested again
                                // next time.
                                page--;
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            System.out.println("aaa");
                            page--;
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // This failure stops the indicators by calling onLoad directly instead of
                        // going through mHandler, so pd is not touched here.
                        page--;
                        onLoad();
                    }
                });

    
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlTime:
			onPickTime();
			break;

		default:
			break;
		}
	}
	/**
	 * Opens a date dialog that starts at today; confirming it stores the date as the filter and
	 * reloads from page 1.
	 */
	private void onPickTime() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);	
		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				// DatePicker months are zero-based, hence the +1: a picker month of 2 with day 5
				// formats as -03-05.
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				time = sb.toString();
				tvTime.setText(time);
				getAccountList();
				dialog.cancel();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	@Override
	public void onRefresh() {
		getAccountList();
	}
	@Override
	public void onLoadMore() {
		getAccountListMore();
	}
	
	/**
	 * Called after every result, success or failure, so the pull header and load-more footer stop
	 * spinning; the refresh time label reads 刚刚 even after a failure.
	 */
	private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }
	 /**
	  * Overriding dispatchMessage sends every message, whatever its what, through the switch and
	  * then on to the closing steps after it.
	  */
	 private Handler mHandler = new Handler(){
	        public void dispatchMessage(Message msg) {
	            switch (msg.what) {  
	            case 1:
	            	if(list.size()==0){
	            		rlNum.setVisibility(View.GONE);
	            		xListView.setVisibility(View.GONE);
	            		no_ticket_layout.setVisibility(View.VISIBLE);
	            	}else{
	            		rlNum.setVisibility(View.VISIBLE);
	            		xListView.setVisibility(View.VISIBLE);
	            		no_ticket_layout.setVisibility(View.GONE);
	            	}
	            	// A fresh adapter over the shared list is set on each full load; load-more
	            	// only notifies it afterwards.
	            	adapter = new AccountAdapter(OrderAccountActivity.this,list);
	            	xListView.setAdapter(adapter);
	            	adapter.notifyDataSetChanged();
	            	break;
	            case 2:
	            	adapter.notifyDataSetChanged();
	            	break;
	            case 0:
	            	break;
	            default:
	                break;
	            }
	            if (pd != null && pd.isShowing()) {
	    			pd.cancel();
	    		}
	            onLoad();
	        };
	    };
}
