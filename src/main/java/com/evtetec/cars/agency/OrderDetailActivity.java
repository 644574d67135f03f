/*
 * Shows the details of one plate order: onCreate reads the plateid extra and getPayIn posts it to
 * the plate-detail endpoint. On ok the res object is parsed into item, and message 3 makes
 * mmHandler fill the eight text views. A refusal or an unreadable reply is toasted and a message
 * goes to mHandler instead.
 */
package com.evtetec.cars.agency;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.QueryBill;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 * 
 * 
 */
public class OrderDetailActivity extends SubActivity {
	/**
	 * Parsed detail record; it is set only on getPayIn's success path and read by mmHandler, so
	 * message 3 must not arrive before it is set.
	 */
	private QueryBill item;
	private TextView add_plate_id,add_created_time,add_pay_amount,add_auto;
	private TextView add_auto_no,add_engine_no,add_name,add_cardno;
	private String plateid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		add_plate_id = (TextView)findViewById(R.id.add_plate_id);
		add_created_time = (TextView)findViewById(R.id.add_created_time);
		add_pay_amount = (TextView)findViewById(R.id.add_pay_amount);
		add_auto = (TextView)findViewById(R.id.add_auto);
		add_auto_no = (TextView)findViewById(R.id.add_auto_no);
		add_engine_no = (TextView)findViewById(R.id.add_engine_no);
		add_name = (TextView)findViewById(R.id.add_name);
		add_cardno = (TextView)findViewById(R.id.add_cardno);
		
		plateid = getIntent().getStringExtra("plateid");
		getPayIn();
	}
	@SuppressWarnings("deprecation")
	protected void getPayIn() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("plateid", plateid);
		client.post(this.getString(R.string.base_url) + "/ticket/queryplatedetail",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jsonObj = new JSONObject(response);
							if("true".equals(jsonObj.getString("ok"))){
								Type type = new TypeToken<QueryBill>(){}.getType();
								item = new Gson().fromJson(jsonObj.getString("res"), type);
								mmHandler.sendEmptyMessage(3);
							}else{
								Toast.makeText(getApplicationContext(), jsonObj.getString("message"), 1000).show();
								mHandler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							Toast.makeText(
									getApplicationContext(), e.toString(),
									1000).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});

	}
	
	/**
	 * Overrides dispatchMessage, so every message comes here directly; only what 3 changes the
	 * screen.
	 */
	private Handler mmHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 3:

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   
		    	// created_time is a string of epoch milliseconds, and null becomes 0. For example
		    	// "86400000" formats as 1970-01-02 in a UTC zone; the date follows the device's
		    	// default time zone. A non-numeric string makes parseLong throw.
		    	Date date = new java.sql.Date(Long.parseLong(item.getCreated_time()==null?"0":item.getCreated_time()));    
		    	String time = sdf.format(date);
				add_created_time.setText(time);
		    	
				add_plate_id.setText(item.getPlate_id());
				add_pay_amount.setText(item.getPay_amount());
				add_auto.setText(item.getAuto());
				add_auto_no.setText(item.getAuto_no());
				add_engine_no.setText(item.getEngine_no());
				add_name.setText(item.getName());
				add_cardno.setText(item.getCardno());

				break;
			}
		};
	};

}
