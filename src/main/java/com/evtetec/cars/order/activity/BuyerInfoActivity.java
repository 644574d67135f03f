/*
 * Shows a buyer's account details, company or personal seller details, and the order's receiver
 * details on one screen. onCreate looks up the views in initView and reads the receiver extras. It
 * then posts message 0 if a "userInfo" extra is present, or message 1 if not. The handler runs
 * these on the main thread after onCreate returns. Message 0 leads to fillBuyerData and message 1
 * to handleException. Both read the view fields and the receiver strings, so initView and the
 * extra reads have to finish before either message is handled.
 */
package com.evtetec.cars.order.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.UserInfo;
import com.evtetec.cars.util.Util;
import com.loopj.android.image.SmartImageView;

/***
 * 买家信息
 * 
 *
 */
public class BuyerInfoActivity extends SubActivity {

	private TextView titleText;
	private TextView accountName;
	private TextView mainlySellBramd;
	private TextView authStatus;
	private TextView accountPhoneNumber;
	private TextView companyName;
	private TextView companyLocation;
	private TextView companyAddress;
	private SmartImageView companyAuthStatus;
	private TextView receiverName;
	private TextView receiverPhoneNumber;
	private TextView receiverAddress;
	private TextView accountLocation;
	private UserInfo userInfo;
	private LinearLayout companyInfoLayout;
	private LinearLayout personalLayout;

	/**
	 * Receiver name, phone and address from the intent extras. They are shown by both
	 * fillBuyerData and handleException, and each is written as "" when empty or null.
	 */
	private String name = "";
	private String mobile = "";
	private String address = "";
	private String uid = "";
	private TextView personalManilySell;
	private TextView personalAuth;
	private TextView personAddress;
	private SmartImageView personalAuthStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyer_info);
       
		initView();
		if (getIntent() != null) {
			name = getIntent().getStringExtra("receiverName");
			mobile = getIntent().getStringExtra("receiverMobile");
			address = getIntent().getStringExtra("receiverAddress");

			if (getIntent().getSerializableExtra("userInfo") != null) {
				userInfo = (UserInfo) getIntent().getSerializableExtra(
						"userInfo");
				// The view is filled through the handler, not directly, so the work runs as a
				// later main-thread message after onCreate has finished.
				handler.sendEmptyMessage(0);
			} else {

				handler.sendEmptyMessage(1);
			}

		}
	}

	private void initView() {

		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("买家信息");

		companyInfoLayout = (LinearLayout) findViewById(R.id.company_info_layout);
		companyName = (TextView) findViewById(R.id.company_name);
		companyLocation = (TextView) findViewById(R.id.company_location);
		companyAddress = (TextView) findViewById(R.id.company_address);
		mainlySellBramd = (TextView) findViewById(R.id.mainly_sell_brand);
		authStatus = (TextView) findViewById(R.id.auth_status);
		companyAuthStatus = (SmartImageView) findViewById(R.id.auth_icon);

		accountName = (TextView) findViewById(R.id.account_name);
		accountPhoneNumber = (TextView) findViewById(R.id.account_phone_number);
		accountLocation = (TextView) findViewById(R.id.account_location);

		receiverName = (TextView) findViewById(R.id.receiver_name);
		receiverPhoneNumber = (TextView) findViewById(R.id.receiver_phone_number);
		receiverAddress = (TextView) findViewById(R.id.receiver_address);
		
		personalLayout=(LinearLayout)findViewById(R.id.personal_seller_layout);
		personalManilySell=(TextView)findViewById(R.id.personal_seller_mainly_sell_brand);
		personalAuth=(TextView)findViewById(R.id.personal_seller_auth_status);
	    personAddress=(TextView)findViewById(R.id.personal_seller_company_address);
	    personalAuthStatus=(SmartImageView)findViewById(R.id.person_auth_icon);
	}

	/**
	 * Fills the account section from data, picks which detail block to show from the user type,
	 * and always fills the receiver section. Each text field is trimmed, and blank values become
	 * "".
	 */
	private void fillBuyerData(UserInfo data) {

		String companyProvinceStr = "";
		if (TextUtils.isEmpty(data.getCompanyProvince().toString().trim())) {
			companyProvinceStr = "";
		} else {
			companyProvinceStr = data.getCompanyProvince().toString().trim();
		}

		String companyCityStr = "";
		if (TextUtils.isEmpty(data.getCompanyCity().toString().trim())) {
			companyCityStr = "";
		} else {
			companyCityStr = data.getCompanyCity().toString().trim();
		}

		String provinceStr = "";
		if (TextUtils.isEmpty(data.getProvince().toString().trim())) {
			provinceStr = "";
		} else {
			provinceStr = data.getProvince().toString().trim();
		}

		String cityStr = "";
		if (TextUtils.isEmpty(data.getCity().toString().trim())) {
			cityStr = "";
		} else {
			cityStr = data.getCity().toString().trim();
		}

		String addresStr = "";
		if (TextUtils.isEmpty(data.getAddress().toString().trim())) {
			addresStr = "";
		} else {
			addresStr = data.getAddress().toString().trim();
		}

		// "appseller" and "salesman" show the company block, "appbuyer" hides both blocks, and
		// "apppersonal" shows the personal block. Any other type leaves both blocks as the layout
		// declares them.
		if (data.getUserType().equals("appseller")||data.getUserType().equals("salesman")) {
			
			companyInfoLayout.setVisibility(View.VISIBLE);
			personalLayout.setVisibility(View.GONE);

			String companyStr = "";
			if (TextUtils.isEmpty(data.getCompanyName().toString().trim())) {
				companyStr = "";
			} else {
				companyStr = data.getCompanyName().toString().trim();
			}

			companyName.setText(companyStr);
			// Province and city are joined with no separator.
			companyLocation.setText(companyProvinceStr + companyCityStr);
			companyAddress.setText(addresStr);

			String mainBrand = "";
			if (TextUtils.isEmpty(data.getMainBrand().toString().trim())) {
				mainBrand = "";
			} else {
				mainBrand = data.getMainBrand().toString().trim();
			}
			mainlySellBramd.setText(mainBrand);

			String statusStr = "";
			if (TextUtils.isEmpty(data.getStatus().toString().trim())) {
				statusStr = "";
			} else {
				statusStr = data.getStatus().toString().trim();
			}

			// Only the exact status "pass" counts as verified. Any other value, including an empty
			// one, shows as not verified.
			if (statusStr.equals("pass")) {
				authStatus.setText("已认证");
			} else {

				authStatus.setText("未认证");
			}
			
		} 
		else if(data.getUserType().equals("appbuyer")){
			
			companyInfoLayout.setVisibility(View.GONE);
			personalLayout.setVisibility(View.GONE);
		}
		else if(data.getUserType().equals("apppersonal")){
			
			companyInfoLayout.setVisibility(View.GONE);
			personalLayout.setVisibility(View.VISIBLE);
			
			personalManilySell.setText(Util.isEmpty(data.getMainBrand())?"":data.getMainBrand());
			String status=Util.isEmpty(data.getStatus())?"":data.getStatus();
			if(status.equals("pass")){
				
				personalAuth.setText("已认证");
			}
			else{
				
				personalAuth.setText("未认证");
			}
			// The personal block shows the detailed address, while the company block shows the
			// plain address.
			personAddress.setText(Util.isEmpty(data.getDetailedAddress())?"":data.getDetailedAddress().toString().trim());
		

		}

		String nameStr = "";
		if (TextUtils.isEmpty(data.getName().toString().trim())) {
			nameStr = "";
		} else {
			nameStr = data.getName().toString().trim();
		}
		accountName.setText(nameStr);

		String mobileStr = "";
		if (TextUtils.isEmpty(data.getMobile().toString().trim())) {
			mobileStr = "";
		} else {
			mobileStr = data.getMobile().toString().trim();
		}
		accountPhoneNumber.setText(mobileStr);

		// A matching province and city are shown once. For example, province "X" with city "X"
		// shows "X", while province "X" with city "Y" shows "XY".
		if (provinceStr.equals(cityStr)) {

			accountLocation.setText(cityStr);
		} else {

			accountLocation.setText(provinceStr + cityStr);
		}

		receiverName.setText(TextUtils.isEmpty(name) ? "" : name);
		receiverPhoneNumber.setText(TextUtils.isEmpty(mobile) ? "" : mobile);
		receiverAddress.setText(TextUtils.isEmpty(address) ? "" : address);
	}

	/**
	 * Runs when no user info was passed. It shows the company block without filling its fields,
	 * hides the personal block, and fills only the receiver fields.
	 */
	private void handleException() {

		companyInfoLayout.setVisibility(View.VISIBLE);
		personalLayout.setVisibility(View.GONE);
		
		receiverName.setText(TextUtils.isEmpty(name) ? "" : name);
		receiverPhoneNumber.setText(TextUtils.isEmpty(mobile) ? "" : mobile);
		receiverAddress.setText(TextUtils.isEmpty(address) ? "" : address);
	}

	/**
	 * This Handler is created when the activity is constructed, so it is bound to the main looper.
	 * As a result, its messages can safely touch the views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				fillBuyerData(userInfo);
				break;

			case 1:
				handleException();
				break;
			}

		};
	};

}
