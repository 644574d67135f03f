/*
 * Shows the inspection and delivery tickets of one order, with three tabs (all, pending, done)
 * that post to the same list endpoint and differ only in the status value sent. Each fetch parses
 * the reply into its own list and sends a numbered message to the handler, which builds a fresh
 * adapter for that list, broadcasts the count locally and stops the pull-to-refresh indicator. The
 * full list reloads on create, on resume, on pull-down and on four global broadcasts. On back, the
 * full list alone sets a yes or no flag in shared preferences.
 */
package com.evtetec.cars.buyerOrder.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.adapter.CheckCarTicketAdapter;
import com.evtetec.cars.buyerOrder.entity.Vehicledelivery;
import com.evtetec.cars.buyerOrder.sp.ShareprefenceUtils;
import com.evtetec.cars.buyerOrder.view.OrderHeadListView;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  验车单
 */
public class BuyerCheckCarActivity extends SubActivity implements  XListView.IXListViewListener, View.OnClickListener{
	private static final String TAG = "CheckCarActivity";
	private RadioButton allBtn;
	private RadioButton pendingBtn;
	private RadioButton doneBtn;
	private CheckCarTicketAdapter checkCarTicketAdapter;
	
	private XListView checkTicketListView;
	private OrderHeadListView header;
	/**
	 * Read from the launching intent and sent as the request key of every fetch; if the extra is
	 * absent, getStringExtra leaves this null rather than empty.
	 */
	private String orderNo="";
	/**
	 * Only passed through to the adapter; this class never inspects it.
	 */
	private String isDelegate="";
	/**
	 * Result of the unfiltered fetch, replaced as a whole on each success. It is also the only
	 * list onBack checks, so the pending and done tabs never change the stored flag.
	 */
	private List<Vehicledelivery> listData = new ArrayList<>();
	private List<Vehicledelivery> pendingData = new ArrayList<>();
	private List<Vehicledelivery> doneData = new ArrayList<>();
	private Context mContext;
	private RelativeLayout no_data_layout;
	private TextView no_ticket_text;
	private LinearLayout check_car_radio_layout;
	private ImageView divider_line;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired on the
	 * same object.
	 */
	private UpDateReceiver updateReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_car_buyer);
		Intent intent=getIntent();
		mContext=this;
		if(intent!=null){
			orderNo=intent.getStringExtra("orderNo");
			isDelegate=intent.getStringExtra("isDelegate");
		}
		initView();
		// Starts on the all tab; onResume, which follows onCreate, calls the same fetch again.
		getCheckCarAllData();
		updata();
	}
	private void updata(){
		updateReceiver=new UpDateReceiver();
		IntentFilter f=new IntentFilter();
		f.addAction("checkCarOK");
		f.addAction("leaveCarNOtOK");
		f.addAction("leaveCarOK");
		f.addAction("checkCarCancle");
		// The detail and leave screens send these with the global sendBroadcast.
		this.registerReceiver(updateReceiver, f);
	}
	private TextView titleText;
	private void initView(){
		titleText=(TextView)findViewById(R.id.tvTitle);
		titleText.setText("验车交车");
		no_data_layout=(RelativeLayout)findViewById(R.id.no_data_layout);
		divider_line=(ImageView)findViewById(R.id.divider_line);
		check_car_radio_layout=(LinearLayout)findViewById(R.id.check_car_radio_layout);
		no_ticket_text=(TextView)findViewById(R.id.no_ticket_text);
		allBtn=(RadioButton)findViewById(R.id.all);
		pendingBtn=(RadioButton)findViewById(R.id.pending);
		doneBtn=(RadioButton)findViewById(R.id.done);
		checkTicketListView=(XListView)findViewById(R.id.xListView);
		header=new OrderHeadListView(this);
		// The header is added before any adapter is set, as each handler case replaces the adapter
		// on this view.
		checkTicketListView.addHeaderView(header);
		checkTicketListView.setPullLoadEnable(true);
		checkTicketListView.setXListViewListener(this);
		allBtn.setOnClickListener(this);
		pendingBtn.setOnClickListener(this);
		doneBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each button starts a new request instead of filtering listData locally, so every tab
		// switch costs a round trip.
		switch (v.getId()) {
		case R.id.all:
			getCheckCarAllData();
			break;
		case R.id.pending:
			getPendingData();
			break;
		case R.id.done:
			doneData();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		onReshLoad();
	}

	@Override
	public void onLoadMore() {


	}

	private void onLoad() {
		checkTicketListView.stopRefresh();
		checkTicketListView.stopLoadMore();
		checkTicketListView.setRefreshTime("刚刚");
	}
	/**
	 * Created on the main thread with the activity, so every case below touches views on that
	 * thread. Message 0 from the error paths matches no case and only reaches onLoad.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Cases 1 to 3 match the all, pending and done fetches; each wraps its own list in a
			// new adapter instead of updating the old one.
			case 1:
				check_car_radio_layout.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.GONE);
				divider_line.setVisibility(View.VISIBLE);
				checkCarTicketAdapter= new CheckCarTicketAdapter(BuyerCheckCarActivity.this,listData,isDelegate,orderNo);
				checkTicketListView.setAdapter(checkCarTicketAdapter);
				checkCarTicketAdapter.notifyDataSetChanged();
				// Local broadcast: flage is the tab number as text and number is the list size as
				// text, e.g. three pending tickets send "2" and "3".
				Intent mIntent=new Intent();    
				mIntent.setAction("checkCar");    
				mIntent.putExtra("flage","1");
				mIntent.putExtra("number",listData.size()+"");
				LocalBroadcastManager.getInstance(BuyerCheckCarActivity.this).sendBroadcast(mIntent);
				break;
			case 2:
				check_car_radio_layout.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.GONE);
				divider_line.setVisibility(View.VISIBLE);
				checkCarTicketAdapter= new CheckCarTicketAdapter(BuyerCheckCarActivity.this,pendingData,isDelegate,orderNo);
				checkTicketListView.setAdapter(checkCarTicketAdapter);
				checkCarTicketAdapter.notifyDataSetChanged();
				Intent mIntent2=new Intent();    
				mIntent2.setAction("checkCar");    
				mIntent2.putExtra("flage","2");
				mIntent2.putExtra("number",pendingData.size()+"");
				LocalBroadcastManager.getInstance(BuyerCheckCarActivity.this).sendBroadcast(mIntent2);
				
				break;
			case 3:
				check_car_radio_layout.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.GONE);
				divider_line.setVisibility(View.VISIBLE);
				checkCarTicketAdapter= new CheckCarTicketAdapter(BuyerCheckCarActivity.this,doneData,isDelegate,orderNo);
				checkTicketListView.setAdapter(checkCarTicketAdapter);
				checkCarTicketAdapter.notifyDataSetChanged();
				Intent mIntent3=new Intent();    
				mIntent3.setAction("checkCar");    
				mIntent3.putExtra("flage","3");
				mIntent3.putExtra("number",doneData.size()+"");
				LocalBroadcastManager.getInstance(BuyerCheckCarActivity.this).sendBroadcast(mIntent3);
				
				break;
			// Sent when a fetch returns an empty list; the fetch has already set the text of
			// no_ticket_text before posting this.
			case 4:
				check_car_radio_layout.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.VISIBLE);
				divider_line.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.VISIBLE);
			default:
				break;
			}
			// Runs after every message, including empty and failure, so the refresh and load-more
			// indicators always stop.
			onLoad();
		};
	};
	/**
	 * 获取验车交车数据
	 */
	private void getCheckCarAllData() {
		// Fetches every ticket of the order with no status filter; used on start, resume,
		// pull-down and each update broadcast.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("orderNo", orderNo);
		client.post(getString(R.string.base_url) + "/v3_0/checkcarmodal/vehicledeliverylist", params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// The "ok" value is compared as text, so any value other than true goes to the
					// message branch. A missing key throws and lands in the catch.
					if ("true".equals(json.getString("ok"))) {
						listData=Vehicledelivery.resloveVehicledelivery(json
								.getString("res"));
						// An empty list posts 4, not 1, so the adapter keeps whatever list it last
						// showed.
						if(listData.size()==0){
							no_ticket_text.setVisibility(View.VISIBLE);
							no_ticket_text.setText("暂时没有验车单信息");
							handler.sendEmptyMessage(4);
						}else {
							handler.sendEmptyMessage(1);
						}
					} else {
						Toast.makeText(getApplicationContext(),
								json.getString("message"), Toast.LENGTH_SHORT).show();
						// Message 0 shows no list change; it only ends the refresh in onLoad.
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(0);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败",
						Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(0);
			}
		});
	}


	

	/**
	 * 获取待确认的验车单数据
	 */
	private void getPendingData() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("orderNo", orderNo);
		// The same endpoint as the all fetch, narrowed by this status value; the reply fills
		// pendingData only.
		params.put("status", "processing");
		client.post(getString(R.string.base_url) + "/v3_0/checkcarmodal/vehicledeliverylist", params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						pendingData=Vehicledelivery.resloveVehicledelivery(json
								.getString("res"));
						if(pendingData.size()==0){
							no_ticket_text.setVisibility(View.VISIBLE);
							no_ticket_text.setText("暂时没有待确认的验车单");
							handler.sendEmptyMessage(4);
						}else {
							handler.sendEmptyMessage(2);
						}
					} else {
						Toast.makeText(getApplicationContext(),
								json.getString("message"), Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(0);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败",
						Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(0);
			}
		});
	}
	/**
	 * 获取已确认的验车单数据
	 */
	private void doneData() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("orderNo", orderNo);
		// The done tab sends this status, and the reply fills doneData only.
		params.put("status", "complete");
		client.post(getString(R.string.base_url) + "/v3_0/checkcarmodal/vehicledeliverylist", params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						doneData=Vehicledelivery.resloveVehicledelivery(json
								.getString("res"));
						if(doneData.size()==0){
							no_ticket_text.setVisibility(View.VISIBLE);
							no_ticket_text.setText("暂时没有已确认的验车单");
							handler.sendEmptyMessage(4);
						}else {
							handler.sendEmptyMessage(3);
						}
					} else {
						Toast.makeText(getApplicationContext(),
								json.getString("message"), Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(0);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败",
						Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	private void onReshLoad() {
		getCheckCarAllData();
	}
	/**
	 * Releases the receiver registered in updata so it does not outlive the activity.
	 */
	public void onDestroy() {
		super.onDestroy();
		if(updateReceiver!=null){
			unregisterReceiver(updateReceiver);
		}
	};
	@Override
	public void onBack(View v) {
		super.onBack(v);
		// Starts true and is cleared by any ticket that is not yes for both check and delivery;
		// e.g. two tickets, one with delivery no, store "no".
		boolean allDone=true;
		for(int i=0;i<listData.size();i++){
		if(!(listData.get(i).getCheckStatus().equals("yes") && listData.get(i).getDeliveryStatus().equals("yes"))){
			allDone=false;
		}
	}
		// With no tickets nothing is written, so the flag saved earlier is left unchanged.
		if(listData.size()>0){
			ShareprefenceUtils.setCheckCar(mContext,allDone?"yes":"no");
		}
	}
	/**
	 * Reloads the full list each time the screen returns to the foreground, so changes made on
	 * other screens show up here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getCheckCarAllData();
	}
	/**
	 * 更新广播
	 */
	class UpDateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// All four actions lead to the same full reload. After it, handler case 1 shows all
			// tickets no matter which tab button is checked.
			if(intent.getAction().equals("checkCarOK")){
				getCheckCarAllData();
			}else if(intent.getAction().equals("leaveCarNOtOK")){
				getCheckCarAllData();
			}else if(intent.getAction().equals("leaveCarOK")){
				getCheckCarAllData();
			}else if(intent.getAction().equals("checkCarCancle")){
				getCheckCarAllData();
			}
		}
	}
}
