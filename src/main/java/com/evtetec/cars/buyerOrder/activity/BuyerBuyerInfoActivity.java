/*
 * Shows the buyer's profile for an order. onCreate reads the receiver's name, phone and address
 * from the launching Intent, binds every view, and then calls getBuyerData, which posts the
 * logged-in user's uid to the user-info endpoint. When "ok" is "true", the "res" payload is parsed
 * into a UserInfo, and fillBuyerData picks which blocks to show by user type (appbuyer, appseller
 * or salesman, cardealer, apppersonal) and fills them. Otherwise the server's message is toasted.
 * In each of the four branches the receiver rows come from the Intent extras, not from the server
 * response.
 */
package com.evtetec.cars.buyerOrder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.entity.UserInfo;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

//买家信息
public class BuyerBuyerInfoActivity extends SubActivity{

	
	
private TextView titleText;
private TextView companyName;
private TextView companyLocation;
private TextView companyAddress;
private TextView mainlySellBramd;
private TextView authStatus;
private SmartImageView companyAuthStatus;
private TextView accountName;
private TextView accountPhoneNumber;
private TextView accountLocation;
private TextView receiverName;
private TextView receiverPhoneNumber;
private TextView receiverAddress;

/**
 * Wraps the company rows; fillBuyerData hides it for every handled type except appseller and
 * salesman.
 */
private LinearLayout company_info_layout;

//个人账户
private RelativeLayout selfaccountlayout,selfauthlayout,selfdetailloactionlayout;
/**
 * Despite its name, the apppersonal branch writes the personal main brand into this view.
 */
private TextView selfaccount_location;
private TextView selfauth_status;//认证状态
private SmartImageView selfauth_icon;//认证图标
private TextView selfaccount_location_detail;//个人地址

/**
 * Holds an empty UserInfo until a successful response replaces it in getBuyerData.
 */
private UserInfo userInfo = new UserInfo();
/**
 * Receiver details start as empty strings, but getStringExtra returns null for a missing key, so
 * each can become null once the Intent is read.
 */
private String name="";
private String mobile="";
private String address="";
	
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_buyer_info_buyer);
	  
	  Intent intent = getIntent();
	    // Without an Intent, the three receiver fields keep their empty-string defaults.
	    if(intent!=null){
	    	name = intent.getStringExtra("receiverName");
	    	mobile =  intent.getStringExtra("receiverMobile");
	    	address =  intent.getStringExtra("receiverAddress");
	    }
	  
	  
	   titleText = (TextView) findViewById(R.id.tvTitle);
	   titleText.setText("买家信息");
	   
	    companyName = (TextView)findViewById(R.id.company_name);
		companyLocation = (TextView)findViewById(R.id.company_location);
		companyAddress = (TextView)findViewById(R.id.company_address);
		mainlySellBramd = (TextView)findViewById(R.id.mainly_sell_brand);
		authStatus = (TextView)findViewById(R.id.auth_status);
		companyAuthStatus = (SmartImageView)findViewById(R.id.auth_icon);
		
		accountName = (TextView)findViewById(R.id.account_name);
		accountPhoneNumber= (TextView)findViewById(R.id.account_phone_number);
		accountLocation= (TextView)findViewById(R.id.account_location);
		
		receiverName = (TextView)findViewById(R.id.receiver_name);
		receiverPhoneNumber = (TextView)findViewById(R.id.receiver_phone_number);
		receiverAddress = (TextView)findViewById(R.id.receiver_address);
		
		company_info_layout = (LinearLayout)findViewById(R.id.company_info_layout);

		//个人账号
		selfaccountlayout = (RelativeLayout)findViewById(R.id.selfaccountlayout);
		selfauthlayout = (RelativeLayout)findViewById(R.id.selfauthlayout);
		selfaccount_location=(TextView)findViewById(R.id.selfaccount_location);
		selfauth_status=(TextView)findViewById(R.id.selfauth_status);
		selfauth_icon=(SmartImageView)findViewById(R.id.selfauth_icon);
		
		selfdetailloactionlayout=(RelativeLayout)findViewById(R.id.selfdetailloactionlayout);
		selfaccount_location_detail=(TextView)findViewById(R.id.selfaccount_location_detail);
		// Started last so that every view field is assigned before the asynchronous callback can
		// reach fillBuyerData.
		getBuyerData();
	}
	 
	 
	 
	 //获取 买家信息
		private void getBuyerData(){
			// The request carries only the app user's uid, so the profile shown is the current
			// user's, whatever the Intent holds.
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
	        RequestParams params = new RequestParams();
	        params.put("uid", app.getAppUser().getUid());
	        // The endpoint URL is the base_url string resource followed by the user-info path.
	        client.post(getString(R.string.base_url)+ "/user/userinfo", params, new AsyncHttpResponseHandler() {
	            @Override
	            public void onSuccess(String content) {
	            	super.onSuccess(content);
	                try {
	                    JSONObject json = new JSONObject(content);
	                    String myflag = json.getString("ok");
	                    if ("true".equals(myflag)) {
	                    	// The "res" value is handed over as a raw JSON string for
	                    	// UserInfo.resloveUserInfoJ to parse.
	                    	userInfo = UserInfo.resloveUserInfoJ(json.getString("res"));
	                    	fillBuyerData(userInfo);
	                    }
	                    else {
	                        // When "ok" is anything but "true", the server's message field is
	                        // toasted and the views keep their layout defaults.
	                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
	                    }
	                    
	                } catch (JSONException e) {
	                }

	            }

	            

				// Only defers to the base handler, so a failed request leaves the views as laid
				// out.
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}                

	        });
			
		}
		
		
		//填入买家信息
		private void fillBuyerData(UserInfo userItem){
			// Dispatches on the trimmed user type, which must not be null. A type matching none of
			// the four branches changes no view at all.
			String userType=userItem.getUserType().toString().trim();
			if(userType.equals("appbuyer")){
				// appbuyer hides only the company block; the three personal rows keep whatever
				// visibility the layout gives them.
				company_info_layout.setVisibility(View.GONE);
				
				//获取个人姓名
		  		String aName = "";
		  		// Each getter result must be non-null before toString and trim. The isEmpty test
		  		// only maps an empty trimmed value to "", so either way the trimmed value is used.
		  		if (TextUtils.isEmpty(userItem.getName().toString().trim())) aName = "";
		  		else aName = userItem.getName().toString().trim();
		  		accountName.setText(aName);
		  		
		  		//获取个人手机号
		  		String aMobile = "";
		  		if (TextUtils.isEmpty(userItem.getMobile().toString().trim())) aMobile = "";
		  		else aMobile = userItem.getMobile().toString().trim();
		  		accountPhoneNumber.setText(aMobile);
		  		
		  		//获取个人地址
		  		String aProvince = "";
		  		if (TextUtils.isEmpty(userItem.getProvince().toString().trim())) aProvince = "";
		  		else aProvince = userItem.getProvince().toString().trim();
		  		
		  		String aCity = "";
		  		if (TextUtils.isEmpty(userItem.getCity().toString().trim())) aCity = "";
		  		else aCity = userItem.getCity().toString().trim();
		  		
		  		// Province and city are joined with no separator unless they are equal: "A" and
		  		// "A" gives "A", "A" and "B" gives "AB", and two empty values give "".
		  		if (aProvince.equals(aCity)) accountLocation.setText(aCity);
		  		else accountLocation.setText(aProvince + aCity);
		  		
		  		//获取个人收货地址 部分信息
		  			receiverName.setText(name);
		  			receiverPhoneNumber.setText(mobile);
		  		
		  			receiverAddress.setText(address);
			}else if(userType.equals("appseller")||userType.equals("salesman"))//商家账号 公司信息必填  appseller
				{	
				// Sellers and salesmen get the company block and lose all three personal rows.
				selfaccountlayout.setVisibility(View.GONE);
				selfauthlayout.setVisibility(View.GONE);
				
				selfdetailloactionlayout.setVisibility(View.GONE);
				company_info_layout.setVisibility(View.VISIBLE);
				
		  			//获取 公司名字
				  	String cName = "";
				  	if (TextUtils.isEmpty(userItem.getCompanyName().toString().trim())) cName = "";
				  	else cName = userItem.getCompanyName().toString().trim();
				  	
				  	companyName.setText(cName);
				  	
				  //获取公司地址
				  	String cProvice = "";
				  	if (TextUtils.isEmpty(userItem.getCompanyProvince().toString().trim())) cProvice = "";
				  	else cProvice = userItem.getCompanyProvince().toString().trim();
				  	
				  	String cCity = "";
				  	if (TextUtils.isEmpty(userItem.getCompanyCity().toString().trim())) cCity = "";
				  	else cCity = userItem.getCompanyCity().toString().trim();
				  	
				  	String cAll = "";
				  	if (TextUtils.isEmpty(userItem.getAddress().toString().trim())) cAll = "";
				  	else cAll = userItem.getAddress().toString().trim();
				  	
				  	// Both branches set the same street address; only the location text differs in
				  	// whether the city is appended.
				  	if (cProvice.equals(cCity)){
				  		companyLocation.setText(cProvice);
				  		companyAddress.setText(cAll);
				  	}else{
				  		companyLocation.setText(cProvice + cCity);
				  		companyAddress.setText(cAll);
				  	}
				  	
				  	
				  	//获取主营品牌
				  	String mBrand = "";
				  	if (TextUtils.isEmpty(userItem.getMainBrand().toString().trim())) mBrand = "";
				  	else mBrand = userItem.getMainBrand().toString().trim();
				  	
				  	mainlySellBramd.setText(mBrand);
				  	
				  //获取认证状态
				  	String aAuthStatus = "";
				  	if (TextUtils.isEmpty(userItem.getStatus().toString().trim())) aAuthStatus = "";
				  	else aAuthStatus = userItem.getStatus().toString().trim();
				  	
				  	// Only the exact value "pass" shows the verified label; any other value,
				  	// including empty, shows the unverified one.
				  	if (aAuthStatus.equals("pass")){
				  		authStatus.setText("已认证");
				  	}else{
				  		authStatus.setText("未认证");
				  	}
				  	
		  		//获取个人姓名
		  		String aName = "";
		  		if (TextUtils.isEmpty(userItem.getName().toString().trim())) aName = "";
		  		else aName = userItem.getName().toString().trim();
		  		accountName.setText(aName);
		  		
		  		//获取个人手机号
		  		String aMobile = "";
		  		if (TextUtils.isEmpty(userItem.getMobile().toString().trim())) aMobile = "";
		  		else aMobile = userItem.getMobile().toString().trim();
		  		accountPhoneNumber.setText(aMobile);
		  		
		  		//获取个人地址
		  		String aProvince = "";
		  		if (TextUtils.isEmpty(userItem.getProvince().toString().trim())) aProvince = "";
		  		else aProvince = userItem.getProvince().toString().trim();
		  		
		  		String aCity = "";
		  		if (TextUtils.isEmpty(userItem.getCity().toString().trim())) aCity = "";
		  		else aCity = userItem.getCity().toString().trim();
		  		
		  		// When the two are equal, the province is shown; it is the same text as the city.
		  		if (aProvince.equals(aCity)) accountLocation.setText(aProvince);
		  		else accountLocation.setText(aProvince + aCity);
		  		
		  		
		  		//获取个人收货地址 部分信息
		  		
		  			receiverName.setText(name);
		  			receiverPhoneNumber.setText(mobile);
		  		
		  			receiverAddress.setText(address);
	  		}else if(userType.equals("cardealer")){//汽车经纪人 只有个人，没有公司
	  			// cardealer hides the company block and two personal rows but shows the
	  			// detailed-location row.
	  			company_info_layout.setVisibility(View.GONE);
				selfaccountlayout.setVisibility(View.GONE);
				selfauthlayout.setVisibility(View.GONE);
				selfdetailloactionlayout.setVisibility(View.VISIBLE);
	  			
			//获取个人姓名
	  		String aName = "";
	  		if (TextUtils.isEmpty(userItem.getName().toString().trim())) aName = "";
	  		else aName = userItem.getName().toString().trim();
	  		accountName.setText(aName);
	  		
	  		//获取个人手机号
	  		String aMobile = "";
	  		if (TextUtils.isEmpty(userItem.getMobile().toString().trim())) aMobile = "";
	  		else aMobile = userItem.getMobile().toString().trim();
	  		accountPhoneNumber.setText(aMobile);
	  		
	  		//获取个人地址
	  		String aProvince = "";
	  		if (TextUtils.isEmpty(userItem.getProvince().toString().trim())) aProvince = "";
	  		else aProvince = userItem.getProvince().toString().trim();
	  		
	  		String aCity = "";
	  		if (TextUtils.isEmpty(userItem.getCity().toString().trim())) aCity = "";
	  		else aCity = userItem.getCity().toString().trim();
	  		
	  		if (aProvince.equals(aCity)) {
	  			accountLocation.setText(aProvince);
	  			// The detailed address skips the empty check and is written the same way in both
	  			// branches, so getDetailedAddress must not return null.
	  			selfaccount_location_detail.setText(userItem.getDetailedAddress().toString().trim());
	  		}
	  		else {
	  			accountLocation.setText(aProvince + aCity);
	  			selfaccount_location_detail.setText(userItem.getDetailedAddress().toString().trim());
	  		}
	  		
	  		
	  		//获取个人收货地址 部分信息
	  		
	  			receiverName.setText(name);
	  			receiverPhoneNumber.setText(mobile);
	  		
	  			receiverAddress.setText(address);
	  			
	  		}else if(userType.equals("apppersonal")){//普通个人用户	
		  			// apppersonal shows all three personal rows and keeps the company block
		  			// hidden.
		  			company_info_layout.setVisibility(View.GONE);
		  			selfaccountlayout.setVisibility(View.VISIBLE);
		  			selfauthlayout.setVisibility(View.VISIBLE);
		  			selfdetailloactionlayout.setVisibility(View.VISIBLE);
		  			
		  		//个人主营品牌
		  			String personMainBrd = "";
		  			if (TextUtils.isEmpty(userItem.getMainBrand().toString().trim())) personMainBrd = "";
				  	else personMainBrd = userItem.getMainBrand().toString().trim();
				  	
				  	// The main brand falls back to "" when it trims to empty.
				  	selfaccount_location.setText(personMainBrd);
				  	
				  	//获取认证状态
				  	String aAuthStatus = "";
				  	if (TextUtils.isEmpty(userItem.getStatus().toString().trim())) aAuthStatus = "";
				  	else aAuthStatus = userItem.getStatus().toString().trim();
				  		
				  	// A "pass" status also shows the verified icon; any other status hides it.
				  	if (aAuthStatus.equals("pass")){
				  		selfauth_status.setText("已认证");
				  		selfauth_icon.setVisibility(View.VISIBLE);
				  	}else{
				  		selfauth_status.setText("未认证");
				  		selfauth_icon.setVisibility(View.GONE);
				  	}	  			
		  			
				//获取个人姓名
		  		String aName = "";
		  		if (TextUtils.isEmpty(userItem.getName().toString().trim())) aName = "";
		  		else aName = userItem.getName().toString().trim();
		  		accountName.setText(aName);
		  		
		  		//获取个人手机号
		  		String aMobile = "";
		  		if (TextUtils.isEmpty(userItem.getMobile().toString().trim())) aMobile = "";
		  		else aMobile = userItem.getMobile().toString().trim();
		  		accountPhoneNumber.setText(aMobile);
		  		
		  		//获取个人地址
		  		String aProvince = "";
		  		if (TextUtils.isEmpty(userItem.getProvince().toString().trim())) aProvince = "";
		  		else aProvince = userItem.getProvince().toString().trim();
		  		
		  		String aCity = "";
		  		if (TextUtils.isEmpty(userItem.getCity().toString().trim())) aCity = "";
		  		else aCity = userItem.getCity().toString().trim();
		  		
		  		String aAddress = "";
		  		if (TextUtils.isEmpty(userItem.getDetailedAddress().toString().trim())) aAddress = "";
		  		else aAddress = userItem.getDetailedAddress().toString().trim();
		  		
		  		// The detailed address goes to the same row in both branches; only the
		  		// province/city text differs.
		  		if (aProvince.equals(aCity)) {
		  			accountLocation.setText(aProvince);
		  			selfaccount_location_detail.setText(aAddress);
		  		}
		  		else {
		  			accountLocation.setText(aProvince + aCity);
		  			selfaccount_location_detail.setText(aAddress);
		  		}
		  		
		  		
		  		//获取个人收货地址 部分信息
		  		
		  			receiverName.setText(name);
		  			receiverPhoneNumber.setText(mobile);
		  		
		  			receiverAddress.setText(address);
		  			
		  		
					
	  		}
	
		}

}
