/*
 * Entry screen for plate agency work, linking to the rules and invoice list screens. For the brand
 * action, getOrderList fetches the first page of a logged-in user's plate orders. It opens the
 * agency list if any orders exist and the add-agency screen if none do. Users who are not logged
 * in go to LoginActivity through replaceAc. Server errors show a toast and send message 1 to the
 * inherited mHandler.
 */
package com.evtetec.cars.agency;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.OrderItem;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyActivity extends SubActivity {
	/**
	 * Sent as the "status" parameter with whatever value it holds.
	 */
	private String status;
	private int page;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency);
		if(this.checkNet()){
		}
	}
	
	/**
	 * Posts to the messages query with no parameters. A reply whose "ok" is "true" gets no further
	 * action, while every error path shows a toast and sends message 1 to mHandler.
	 */
	private void getFee() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		client.post(getString(R.string.base_url)+"/user/querymessages", p,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (!"true".equals(json.getString("ok"))) {
						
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
	
	public void onRule(View v){
		startActivity(new Intent(this, RuleActivity.class));
	}
	public void onBrand(View v){
		// A null app user is treated as not logged in; the check has to come first because
		// getOrderList reads the user's uid.
		if(this.app.getAppUser() != null){
			this.getOrderList();
		}else{
			replaceAc(LoginActivity.class);
		}
	}
	public void onInvoice(View v){
		this.startActivity(new Intent(this, InvoiceListActivity.class));
	}
	
	protected void getOrderList() {

		// Each call resets page, so the request always asks for page 1, sent as the string "1".
		page=1;
		AsyncHttpClient client =AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid",app.getAppUser().getUid());
		p.put("status", status);
		p.put("page", ""+page);
		client.post(getString(R.string.base_url)+"/plate/myplatelist", p,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<OrderItem>>() {
						}.getType();
						ArrayList<OrderItem> orders = new Gson().fromJson(json.getString("res"), type);
						// Only emptiness matters here, since the parsed orders go to neither
						// screen; a null or empty list both lead to AddAgencyActivity.
						if (orders != null && orders.size() !=0) {
							startActivity(new Intent(AgencyActivity.this, AgencyListActivity.class));
						}else{
							startActivity(new Intent(AgencyActivity.this, AddAgencyActivity.class));
						}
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
	
}
