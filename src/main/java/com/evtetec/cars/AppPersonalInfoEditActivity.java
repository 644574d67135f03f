/*
 * Shows the signed-in user's profile and routes each edit action to its own screen or request. The
 * "isedit" extra picks one of two view sets: the editable LinearLayout or the read-only
 * ScrollView. Each onResume with a network posts the uid to /user/userinfo, stores the parsed
 * AppUser in mAppUser and sends message 3 so mmHandler fills the chosen views. Picking an address
 * returns through onActivityResult, which posts province and city to /user/updateuser and on
 * success fetches the user again, redrawing the screen. The status values "noreview" and "pass"
 * gate the name edit, the imgRight icon and the salesman switch.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public class AppPersonalInfoEditActivity extends SubActivity {
	private TextView user_addresss;
	private TextView user_addresss1;
	private TextView seller_mobile;
	private TextView seller_mail;
	private TextView user_name, brand;
	private TextView seller_mobile1;
	private TextView seller_mail1;
	private TextView user_name1;
	private TextView text_address;
	private TextView text_address1;
    private TextView tel; //证件信息
    
    private TextView com_name, com_name_text, tel_text;
    private TextView tel1, user_name_text;
    private TextView seller_info_text;
	/**
	 * Last province and city returned by the address picker; onActivityResult must set both before
	 * modifyAddress reads them.
	 */
	private String province;
	private String city;
    
	/**
	 * Taken from the "uid" intent extra and sent by getUserInfo and ischengesalesman, whereas
	 * modifyAddress sends the app-level user's uid.
	 */
	private String uid;
	/**
	 * Set only by a successful getUserInfo, so it stays null until the first response arrives;
	 * onChangetosarlsman returns early while it is null.
	 */
	protected AppUser mAppUser;
    private TextView self_info, self_info1; //个人座右铭
    
    LinearLayout ll_info;
    ScrollView scrol_info;
    /**
     * Opaque gray ARGB colour given to the address view when it shows the placeholder.
     */
    int color = 0xff666666;
    /**
     * Original address text colours, captured in onCreate before any recolouring, so a picked
     * address can return from the placeholder gray.
     */
    private ColorStateList addressColor, addressColor1;
    private ImageView img;
    
	/**
	 * A Handler built in a field initializer binds to the thread creating the activity, so view
	 * updates posted here run on the UI thread; overriding dispatchMessage means every message
	 * lands here, but only what == 3 does anything.
	 */
	private Handler mmHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 3:
				 if(getIntent().getBooleanExtra("isedit", false)){
					 ll_info.setVisibility(View.VISIBLE);
					 scrol_info.setVisibility(View.GONE);
					 self_info1.setText(mAppUser.getMotto());
					 seller_mobile1.setText(mAppUser.getMobile());
					 seller_mail1.setText(mAppUser.getMail());
					 user_name1.setText(mAppUser.getName());
			         brand.setText(mAppUser.getMainBrand());
					 // Null or empty identity numbers become an empty string, so trim is only
					 // called on a non-empty value.
					 String id = TextUtils.isEmpty(mAppUser.getIdentityNo()) ? "" : mAppUser.getIdentityNo().toString().trim();
					 tel1.setText(id);
					 // Address rule: province alone when the city is empty or equals the province,
					 // otherwise province and city joined by two spaces, e.g. "A" and "B" give "A
					 // B". With no province the placeholder is shown in gray.
					 if(!"".equals(mAppUser.getProvince())&&mAppUser.getProvince()!=null){
						  if(!"".equals(mAppUser.getCity())&&mAppUser.getCity()!=null){
							   if(mAppUser.getProvince().equals(mAppUser.getCity())){
								   user_addresss1.setText(mAppUser.getProvince());
							   }else{
								   user_addresss1.setText(mAppUser.getProvince()+"  "+mAppUser.getCity());
							   }
						   
						   }else{
							   user_addresss1.setText(mAppUser.getProvince());
						   }
					 }else{
						 user_addresss1.setTextColor(color);
						 user_addresss1.setText("请选择");
					 }

					 text_address1.setText(mAppUser.getDetailedAddress());
				 }else{
					 ll_info.setVisibility(View.GONE);
					 scrol_info.setVisibility(View.VISIBLE);
					 self_info.setText(mAppUser.getMotto());
					 seller_mobile.setText(mAppUser.getMobile());
					 seller_mail.setText(mAppUser.getMail());
					 user_name.setText(mAppUser.getName());
			         brand.setText(mAppUser.getMainBrand());
			         // Read-only branch: the same fields go into the ScrollView's views.
			         if(TextUtils.isEmpty(mAppUser.getIdentityNo())){
			        	 tel.setText("");
			         }else{
			        		 String cardNo = mAppUser.getIdentityNo().toString().trim();
			        		 cardNo.substring(0, 3);
			        		 cardNo.substring(cardNo.length()- 2,cardNo.length());
						     tel.setText(cardNo);
			         }
				
					 if(!"".equals(mAppUser.getProvince())&&mAppUser.getProvince()!=null){
						   if(!"".equals(mAppUser.getCity())&&mAppUser.getCity()!=null){
							   if(mAppUser.getProvince().equals(mAppUser.getCity())){
								   user_addresss.setText(mAppUser.getProvince());
							   }else{
								   user_addresss.setText(mAppUser.getProvince()+"  "+mAppUser.getCity());
							   }
						   }else{
							   user_addresss.setText(mAppUser.getProvince());
						   }
					 }else{
						 user_addresss.setTextColor(color);
						 user_addresss.setText("请选择");
					 }
					 text_address.setText(mAppUser.getDetailedAddress());	
				 }
				
				break;
			default:
				break;
			}
		};
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_info_edit);
		user_addresss = (TextView)findViewById(R.id.user_addresss);   
		user_addresss1 = (TextView)findViewById(R.id.user_addresss1);   
		seller_mobile = (TextView)findViewById(R.id.seller_mobile);
		seller_mail = (TextView)findViewById(R.id.seller_mail);
		user_name = (TextView)findViewById(R.id.user_name);
		
		seller_mobile1 = (TextView)findViewById(R.id.seller_mobile1);
		seller_mail1 = (TextView)findViewById(R.id.seller_mail1);
		user_name1 = (TextView)findViewById(R.id.user_name1);
	
		text_address = (TextView)findViewById(R.id.text_address);
		text_address1 = (TextView)findViewById(R.id.text_address1);
		
        tel = (TextView)findViewById(R.id.tel); 
        
        tel1 = (TextView)findViewById(R.id.tel1); 
        user_name_text = (TextView)findViewById(R.id.user_name_text); 
        com_name_text = (TextView)findViewById(R.id.com_name_text); 
        tel_text = (TextView)findViewById(R.id.tel_text); 
        seller_info_text = (TextView)findViewById(R.id.seller_info_text); 
        
        self_info = (TextView)findViewById(R.id.self_info); 
        self_info1 = (TextView)findViewById(R.id.self_info1); 
        
        ll_info = (LinearLayout)findViewById(R.id.ll_info);
        scrol_info = (ScrollView)findViewById(R.id.scro_info);
        // Must run before any setTextColor call, or the gray would be captured instead.
        addressColor = user_addresss.getTextColors();
        addressColor1 = user_addresss1.getTextColors();
        
        
		uid = getIntent().getStringExtra("uid");
		  brand = (TextView) findViewById(R.id.brand);
		img = (ImageView)findViewById(R.id.imgRight);
		// The right-hand icon is hidden for "noreview" and "pass", the same statuses for which
		// onModifyName opens nothing.
		if(app.getAppUser().getStatus().equals("noreview")||app.getAppUser().getStatus().equals("pass")){
			img.setVisibility(View.INVISIBLE);
		}else{
			img.setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * 修改座右铭
     */
    public void onModifyMetto(View v){
    	startActivity(new Intent(this, ModifyMettoActivity.class));
    }
    
    public void onModifyName(View v){
		// Name editing opens only when the status is neither "noreview" nor "pass".
		if(!app.getAppUser().getStatus().equals("noreview")&&!app.getAppUser().getStatus().equals("pass")){
			startActivity(new Intent(this, ModifyNameActivity.class));
		}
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
    
    
    
    public void onChangetosarlsman(View v){
		if (mAppUser == null) return;
		// Only a "pass" status with a network connection reaches the server check; every other
		// status just shows a toast.
		if ("pass".equals(mAppUser.getStatus())) {// 审核通过
			if (checkNet())
			ischengesalesman();	
		}else{
			ToastUtils.showToast(this, "商家正在审核中...");
		}	
    }

    public void onMdfPNOTel(View v){
    	startActivity(new Intent(this, ModifyComTelActivity.class));
    }
    
    public void onMdfPNOAddress(View v){
    	startActivity(new Intent(this, ModifyComAddressActivity.class));
    }
    
    /**
     * Request code 10000 is the one onActivityResult handles.
     */
    public void onAddress(View V){
		Intent in = new Intent(this,AddressInfoActivity.class);
		startActivityForResult(in, 10000);
	}
    
    
    public void onModifyBrand(View v){
    	startActivity(new Intent(this, MainlySaleBrandActivity.class));
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10000:// 地址管理返回
			// The result is applied only when data is present, the result is RESULT_OK and the
			// "flage" extra is "1".
			if (requestCode == 10000 && data != null) {
                if(resultCode==RESULT_OK){
				    if(data.getStringExtra("flage").equals("1")){
				    	province = data.getStringExtra("province");
				    		city= data.getStringExtra("city");
				    	modifyAddress();
				    	// Both views are updated at once with a single space between province and
				    	// city, before the server replies; the later refresh redraws them with the
				    	// two-space format.
				    	user_addresss.setTextColor(addressColor);
				    	user_addresss1.setTextColor(addressColor1);
				    	user_addresss.setText(province+" "+city );
				    	user_addresss1.setText(province+" "+city );
				    }
                }
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 *修改地址
	 */
	private void modifyAddress(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid",app.getAppUser().getUid());
		p.put("province",province );
		p.put("city",city);
		// Sends uid, province and city; the response JSON carries an "ok" string and the updated
		// user under "res".
		client.post(getString(R.string.base_url) +"/user/updateuser", p, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json= new JSONObject(content);
					String ok = json.getString("ok");
					// On "true" the returned user replaces the app-level user and getUserInfo
					// reloads mAppUser for redrawing; any other "ok" value leaves the screen
					// showing the picked address.
					if("true".equals(ok)){
						Type type = new TypeToken<AppUser>() {
						}.getType();
						AppUser appUser = (new Gson()).fromJson(json.getString("res"), type);
						app.setAppUser(appUser);
						ToastUtils.showToast(AppPersonalInfoEditActivity.this, "修改成功");
						getUserInfo();
					}
				} catch (JSONException e) {
					
				}

			}
			@Override
			public void onFailure(Throwable error, String content) {
				// Network failure only shows a toast; the views keep the address already written
				// in onActivityResult.
				super.onFailure(error, content);
				  ToastUtils.showToast(AppPersonalInfoEditActivity.this, "请求失败");
			}
		});
	}
	

	
	/**
	 * Loads the profile for uid, then hands rendering to mmHandler through message 3.
	 */
	private void getUserInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil
		.getInstance(getApplicationContext());
		RequestParams  p = new RequestParams();
		p.put("uid",uid);
		client.post(getString(R.string.base_url) +"/user/userinfo",p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// Any "ok" other than "true" posts message 1 to the inherited mHandler and
					// closes the activity.
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AppUser>() {
						}.getType();
						mAppUser = (new Gson()).fromJson(json.getString("res"), type);
						
						mmHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(1);
						finish();
					}
				} catch (JSONException e) {
						
					}
				}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	
	private void ischengesalesman() {
		AsyncHttpClient client = AsyncHttpCilentUtil
		.getInstance(getApplicationContext());
		RequestParams  p = new RequestParams();
		p.put("uid",uid);
		client.post(getString(R.string.base_url) +"/user/ischengesalesman",p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// "true" means a change request is already pending, so only a toast appears;
					// otherwise the salesman application screen opens.
					if ("true".equals(json.getString("ok"))) {
						ToastUtils.showToast(AppPersonalInfoEditActivity.this, "正在审核中");
					} else {
						startActivity(new Intent(AppPersonalInfoEditActivity.this, ChangeToSarlsMan.class));					}
				} catch (JSONException e) {
						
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
		// 判断网络状态
		if (checkNet()) {
			getUserInfo();
		}
		super.onResume();
	}

	

	

    
}
