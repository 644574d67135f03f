/*
 * Shows a user's profile, fetched fresh from /user/userinfo with the "uid" intent extra on every
 * onResume when checkNet() allows it, and opens separate screens to edit single fields. The
 * fetched user goes into mAppUser, and message 3 to mmHandler fills the labels from it. Name
 * editing and the right-hand arrow depend on the cached user's status: both are available only
 * when the status is neither "noreview" nor "pass". An address picked in AddressInfoActivity
 * (request code 10000) is posted to /user/updateuser under the cached user's uid, and on success
 * that user is replaced by the server's "res" object.
 */
package com.evtetec.cars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoEditNewEmActivity extends SubActivity{
	private TextView address;
	private TextView brand;
	private TextView seller_info;
	private TextView seller_mobile;
	private TextView seller_mail;
	private TextView user_name;
	private TextView com_name;
	private TextView user_addresss;
	private TextView tel;
	private Context mContext;
	/**
	 * Taken from the intent and used only by getUserInfo; the address update sends the cached
	 * user's uid instead.
	 */
	private String uid;
	/**
	 * Written in the response callback of getUserInfo and read in mmHandler case 3; it stays null
	 * until the first successful fetch.
	 */
	protected AppUser mAppUser;
	LinearLayout ll6;
	RelativeLayout rel;
	private ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.fragment_selas_menu_4_info_edit);
		user_addresss = (TextView) findViewById(R.id.user_addresss);
		seller_info = (TextView) findViewById(R.id.seller_info);
		seller_mobile = (TextView) findViewById(R.id.seller_mobile);
		seller_mail = (TextView) findViewById(R.id.seller_mail);
		user_name = (TextView) findViewById(R.id.user_name);
		com_name = (TextView) findViewById(R.id.com_name);
		address = (TextView) findViewById(R.id.address);
		
		uid = getIntent().getStringExtra("uid");
		
		brand = (TextView) findViewById(R.id.brand);
		tel = (TextView) findViewById(R.id.tel);
		ll6 = (LinearLayout) findViewById(R.id.ll6);
		rel = (RelativeLayout) findViewById(R.id.rel);
		img = (ImageView) findViewById(R.id.imgRight);
		
		
		// The arrow is hidden for exactly the statuses ("noreview", "pass") for which onModifyName
		// does nothing.
		if(app.getAppUser().getStatus().equals("noreview") || app.getAppUser().getStatus().equals("pass")){
			img.setVisibility(View.INVISIBLE);
		}else{
			img.setVisibility(View.VISIBLE);
		}
	}


	public void onModifyName(View v){
		// With a status of "noreview" or "pass" the tap does nothing.
		if(!app.getAppUser().getStatus().equals("noreview") && !app.getAppUser().getStatus().equals("pass")){
			startActivity(new Intent(this, ModifyNameActivity.class));
		}
	}
	public void onModifyMetto(View v){
		startActivity(new Intent(this, ModifyMettoActivity.class));
	}
	public void onSellerModifyPW(View v){
		startActivity(new Intent(this, ModifyPWActivity.class));
	}
	public void onModifyEmail(View v){
		startActivity(new Intent(this, ModifyEmailActivity.class));
	}
	public void onMdfPNO(View v){
		startActivity(new Intent(this, ModifyPNOActivity.class));
	}
	public void onAddress(View v){
		startActivityForResult(new Intent(this, AddressInfoActivity.class), 10000);
	}
	
	private String city;
	private String province;
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 10000 && data != null){
			if(resultCode == RESULT_OK){
				province = data.getStringExtra("province");
				// Choosing "不限" returns before city is read, so neither the label nor the server
				// is changed.
				if("不限".equals(province)){
					return;
				}
				city = data.getStringExtra("city");
				user_addresss.setText(province + " " + city);
				// The request is sent when at least one of city and province is non-empty; if both
				// are null or empty, only the label changes.
				if(!TextUtils.isEmpty(city) || !TextUtils.isEmpty(province)){
					modifyAddress();
				}
			}
		}
	}
	private void modifyAddress() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("province", province);
		p.put("city", city);
		client.post(getString(R.string.base_url) + "/user/updateuser", p, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<AppUser>(){}.getType();
						AppUser appUser = new Gson().fromJson(json.getString("res"), type);
						app.setAppUser(appUser);
						ToastUtils.showToast(CompanyInfoEditNewEmActivity.this,"修改成功");
					}else{
						ToastUtils.showToast(mContext,json.getString("message"));
					}
				} catch (JSONException e) {
					ToastUtils.showToast(mContext, e.toString());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtils.showToast(mContext,"请求失败");
			}
			
		});
	}



	/**
	 * Overrides dispatchMessage rather than handleMessage, so every message comes here; only what
	 * == 3 fills the views, and any other value is ignored.
	 */
	private Handler mmHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 3:
				user_name.setText(mAppUser.getName());
				seller_mobile.setText(mAppUser.getMobile());
				
				if(mAppUser.getProvince() != null){
					// With no city, or a city equal to the province, only the province is shown;
					// province "A" and city "B" give "A  B".
					if(TextUtils.isEmpty(mAppUser.getCity()) || mAppUser.getProvince().equals(mAppUser.getCity())){
						user_addresss.setText(mAppUser.getProvince());
					}else{
						user_addresss.setText(mAppUser.getProvince() + "  " + mAppUser.getCity());
					}
				}
				seller_info.setText(mAppUser.getMotto());
				
				com_name.setText(mAppUser.getCompanyName());
				
				// Company address: a null or empty province clears the label, a province without a
				// city shows the province alone, and a province equal to the city is shown once.
				if(!"".equals(mAppUser.getCompanyProvince()) && mAppUser.getCompanyProvince() != null){
					if(!"".equals(mAppUser.getCompanyCity()) && mAppUser.getCompanyCity() != null){
						if(mAppUser.getCompanyProvince().equals(mAppUser.getCompanyCity())){
							address.setText(mAppUser.getCompanyProvince());
						}else{
							address.setText(mAppUser.getCompanyProvince() + "  " + mAppUser.getCompanyCity());
						}
					}else{
						address.setText(mAppUser.getCompanyProvince());
					}
				}else{
					address.setText("");
				}
				
				
				seller_mail.setText(mAppUser.getMail());
				
				brand.setText(mAppUser.getMainBrand());
				// An identity number is shown trimmed in the tel label; without one, rel is hidden
				// and ll6 shown in its place.
				if(!TextUtils.isEmpty(mAppUser.getIdentityNo())){
					tel.setText(mAppUser.getIdentityNo().toString().trim());
				}else{
					rel.setVisibility(View.GONE);
					ll6.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Posts the intent's uid; on ok it parses "res" into mAppUser and sends message 3; otherwise
	 * it sends message 1 to mHandler, finishes the activity and shows the server's message.
	 */
	private void getUserInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		client.post(getString(R.string.base_url) + "/user/userinfo", p, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<AppUser>(){}.getType();
						mAppUser = new Gson().fromJson(json.getString("res"), type);
						mmHandler.sendEmptyMessage(3);						
					}else{
						mHandler.sendEmptyMessage(1);
						finish();
						ToastUtils.showToast(mContext, json.getString("message"));
					}
				} catch (JSONException e) {
					ToastUtils.showToast(mContext, e.toString());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
			
		});
	}
	
	
	@Override
	protected void onResume() {
		// The fetch runs on every resume while checkNet() returns true, so edits made in child
		// screens show up on return.
		if(checkNet()){
			getUserInfo();
		}
		super.onResume();
	}
	
}
