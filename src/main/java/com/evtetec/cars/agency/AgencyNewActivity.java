/*
 * Lets the user reach the agency screens by first asking the server for the user's plate list. An
 * empty or null list opens AddAgencyActivity, and anything else opens AgencyListActivity. Both
 * requests use the shared AsyncHttpClient from AsyncHttpCilentUtil and post to paths under the
 * base_url string resource. Each reads a JSON reply whose "ok" field must be the string "true". On
 * a refusal, an unparsable reply or a network failure, a toast is shown and message 1 is sent to
 * the inherited mHandler.
 */
package com.evtetec.cars.agency;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class AgencyNewActivity extends SubActivity {

	/**
	 * Sent unchanged as the "status" form field of the plate-list request.
	 */
	private String status;
	/**
	 * Reset to 1 on every getOrderList call, so only the first page of plates is requested.
	 */
	private int page;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency_new);
		if (super.checkNet()) {
		}
	}

	private void getFee() {

		// Posts with empty parameters. An "ok" of "true" leads to nothing further, while any other
		// value shows the server's "message" text.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		client.post(getString(R.string.base_url) + "/user/querymessages", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {// response successs!
						super.onSuccess(content);
						JSONObject json;
						try {
							json = new JSONObject(content);
							String ok = json.getString("ok");
							if ("true".equals(ok)) {
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
						mHandler.sendEmptyMessage(1);
					}
				});
	}

	public void onBrand(View v) {
		// Every tap issues a fresh request, and the chosen screen opens only once the reply
		// arrives.
		getOrderList();
	}

	protected void getOrderList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("status", status);
		p.put("page", page + "");
		client.post(getString(R.string.base_url) + "/plate/myplatelist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {// response successs!
						super.onSuccess(content);
						JSONObject json;
						try {
							json = new JSONObject(content);
							String ok = json.getString("ok");
							if ("true".equals(ok)) {
								// The anonymous TypeToken subclass keeps the ArrayList<OrderItem>
								// element type, which a plain class literal loses to erasure, so
								// Gson builds OrderItem objects.
								Type type = new TypeToken<ArrayList<OrderItem>>() {
								}.getType();
								Gson gson = new Gson();
								ArrayList<OrderItem> orders = gson
										.fromJson(json.getString("res"), type);
								// Example: a "res" of "[]" gives size 0 and opens the add screen,
								// while one item opens the list screen; a null list is treated
								// like an empty one.
								if (orders == null
										|| orders.size() == 0) {
									Intent intent = new Intent(
											AgencyNewActivity.this,
											AddAgencyActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(
											AgencyNewActivity.this,
											AgencyListActivity.class);
									startActivity(intent);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
						mHandler.sendEmptyMessage(1);
					}
				});
	}
}
