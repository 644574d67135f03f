/*
 * Shows the user's assets: the integral balance in two text views and a masked account number,
 * with each asset row shown or hidden by the App.menu flags. The user info request runs once at
 * creation, while the account query runs at creation and on every resume, so on first start it is
 * sent twice. Taps on either integral row open TongBaoActivity, and a tap on the account row opens
 * AccountActivity, which receives the parsed account only after a query has returned one.
 */
package com.evtetec.cars.capital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.AccountEntity;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资产
 *
 */

public class MyCapitalActivity extends SubActivity implements View.OnClickListener {

	private AppUser appUser;
	private TextView tvIntegral,tvAccount,tvTB;
	private RelativeLayout rlTB,rlAccount,rlTB2,rlHB,rlYH,rlQB;
	/**
	 * Stays empty until a query returns res; the account row's click handler uses this to decide
	 * whether to pass entity on.
	 */
	private String accountNo = "";
	private AccountEntity entity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_capital);
		initView();

	}

	private void initView() {
		// Sent before the views are looked up; the library delivers the reply later on the main
		// thread, after initView has set tvIntegral and tvTB.
		userInfo();
		rlTB = (RelativeLayout) findViewById(R.id.rlTB);
		rlTB.setOnClickListener(this);
		tvIntegral = (TextView) findViewById(R.id.tvIntegral);
		rlTB2 = (RelativeLayout) findViewById(R.id.rlTB2);
		rlHB = (RelativeLayout) findViewById(R.id.rlHB);
		rlQB = (RelativeLayout) findViewById(R.id.rlQB);
		rlYH = (RelativeLayout) findViewById(R.id.rlYH);
		tvTB = (TextView) findViewById(R.id.tvTB);
		rlTB2.setOnClickListener(this);
		rlAccount = (RelativeLayout) findViewById(R.id.rlAccount);
		rlAccount.setOnClickListener(this);
		tvAccount = (TextView) findViewById(R.id.tvAccount);
		setVisibleOrGone();
		getAccount();
	}

	/**
	 * For each flag, "enable" shows the row and "disable" hides it; null or any other value leaves
	 * the visibility set by the layout.
	 */
	private void setVisibleOrGone() {
		//钱包点
		if(App.menu.getWallet() != null && App.menu.getWallet().equals("enable")){
			rlQB.setVisibility(View.VISIBLE);
		}else if(App.menu.getWallet() != null && App.menu.getWallet().equals("disable")){
			rlQB.setVisibility(View.GONE);
		}
		//红包点
		if(App.menu.getRed() != null && App.menu.getRed().equals("enable")){
			rlHB.setVisibility(View.VISIBLE);
		}else if(App.menu.getRed() != null && App.menu.getRed().equals("disable")){
			rlHB.setVisibility(View.GONE);
		}
		//积分点
		if(App.menu.getIntegral() != null && App.menu.getIntegral().equals("enable")){
			rlTB2.setVisibility(View.VISIBLE);
		}else if(App.menu.getIntegral() != null && App.menu.getIntegral().equals("disable")){
			rlTB2.setVisibility(View.GONE);
		}
		//优惠券点
		if(App.menu.getCoupon() != null && App.menu.getCoupon().equals("enable")){
			rlYH.setVisibility(View.VISIBLE);
		}else if(App.menu.getCoupon() != null && App.menu.getCoupon().equals("disable")){
			rlYH.setVisibility(View.GONE);
		}
		//金账户
		if(App.menu.getAccount() != null && App.menu.getAccount().equals("enable")){
			rlAccount.setVisibility(View.VISIBLE);
		}else if(App.menu.getAccount() != null && App.menu.getAccount().equals("disable")){
			rlAccount.setVisibility(View.GONE);
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both integral rows lead to the same screen.
		case R.id.rlTB:
			startActivity(new Intent(MyCapitalActivity.this, TongBaoActivity.class));
			break;

		case R.id.rlTB2:
			startActivity(new Intent(MyCapitalActivity.this, TongBaoActivity.class));
			break;
		case R.id.rlAccount:
			Intent intent = new Intent(MyCapitalActivity.this, AccountActivity.class);
			// With no account yet, e.g. after a failed query, AccountActivity starts without the
			// "data" extra.
			if(!accountNo.equals("")){
				intent.putExtra("data", entity);
			}
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取用户信息
	 */
	private void userInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/user/userinfo", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AppUser>() {
						}.getType();
						appUser = new Gson().fromJson(json.getString("res"), type);
						// Replaces the app-wide user with the fresh copy, then shows its integral
						// in both text views.
						app.setAppUser(appUser);
						tvIntegral.setText(app.getAppUser().getIntegral());
						tvTB.setText(app.getAppUser().getIntegral());
					
					} else {
						Toast.makeText(MyCapitalActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(MyCapitalActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(MyCapitalActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void getAccount(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/v3_1/balance/account/query", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						// An ok reply without res changes nothing, so accountNo and entity keep
						// their previous values.
						if(json.has("res")){
							// Only the last four characters stay visible, e.g. 6222001234 shows as
							// ****1234. Numbers of four characters or fewer are shown as they are.
							accountNo = json.getJSONObject("res").getString("accountNo");
							Type type = new TypeToken<AccountEntity>() {}.getType();
							entity = new Gson().fromJson(json.getString("res"), type);
							// Mask all but the last four digits
							tvAccount.setText(accountNo.length() > 4 ? "****" + accountNo.substring(accountNo.length() - 4) : accountNo);
						}
					}else{
						Toast.makeText(MyCapitalActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(MyCapitalActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(MyCapitalActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Re-queries the account each time the screen returns, so the masked number and the entity
	 * passed to AccountActivity follow the latest reply.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getAccount();
	}
}
