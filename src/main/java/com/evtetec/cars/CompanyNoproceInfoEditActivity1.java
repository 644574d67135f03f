/*
 * Loads one user's account details from the server by the "uid" intent extra and shows them, both
 * at creation and on each resume that passes checkNet. getUserInfo stores the parsed user in
 * mAppUser and then posts message 3 to mmHandler, which fills the views, so mAppUser must be set
 * before that message is handled. The click handlers each open a separate editing screen. Only the
 * address screen is started for a result; its reply goes to modifyAddress, which saves the
 * province and city, replaces the app-wide user and reloads through getUserInfo.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *卖家未认证－账户信息
 */

public class CompanyNoproceInfoEditActivity1 extends SubActivity {
	private TextView user_name_text;
	private TextView com_name_text;
	private TextView tel_text;
	private TextView seller_info_text;
	private TextView text_address;
	private TextView com_name;
	private TextView tel;
	private TextView user_name;
	private TextView seller_mobile;
	private TextView brand;
	private TextView seller_mail;
	private TextView user_addresss;
	private TextView rz;
	private TextView name;
	private TextView no;
	private TextView name1;

	private SmartImageView car_pic_1;
	private SmartImageView car_pic_2;
	private SmartImageView car_pic_3;
	private SmartImageView car_pic_4;
	private SmartImageView car_pic_5;
	/**
	 * Not filled anywhere in this class.
	 */
	private ArrayList<SmartImageView> imgList = new ArrayList<>();

	/**
	 * Set only by getUserInfo's success callback and read by mmHandler, so it is null until the
	 * first successful load.
	 */
	protected AppUser mAppUser;
	/**
	 * Keep the last address picked on the address screen; modifyAddress sends both values as they
	 * stand.
	 */
	private String province;
	private String city;
	private String uid;
	private TextView tv1;
	private TextView tv2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_noproc_info_edit1);

		user_name = (TextView)findViewById(R.id.user_name);
		seller_mobile = (TextView)findViewById(R.id.seller_mobile);
		text_address = (TextView)findViewById(R.id.text_address);
		seller_mail = (TextView)findViewById(R.id.seller_mail);
		user_addresss = (TextView)findViewById(R.id.user_addresss);
		name = (TextView) findViewById(R.id.name);
		name1 = (TextView) findViewById(R.id.name1);
		no = (TextView)findViewById(R.id.no);
		brand = (TextView)findViewById(R.id.brand);

		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);

		// onResume follows onCreate and loads again when checkNet passes, so the first showing can
		// send this request twice.
		getUserInfo();
	}

	public void onModifyName(View v){
		startActivity(
				new Intent(
						this,
						ModifyNameActivity.class
				)
		);
	}

	public void onSellerModifyPW(View v){//修改密码
		startActivity(
				new Intent(
						this,
						ModifyPWActivity.class
				)
		);
	}
	public void onModifyEmail(View v){//邮箱
		startActivity(
				new Intent(
						this,
						ModifyEmailActivity.class
				)
		);
	}
	public void onMdfPNO(View v){//修改电话号码
		startActivity(
				new Intent(
						this,
						ModifyPNOActivity.class
				)
		);
	}
	public void onAddress(View v){//地址
		// The request code 10000 is the one onActivityResult checks for; changing one means
		// changing the other.
		startActivityForResult(new Intent(this, AddressInfoActivity.class), 10000);
	}
	public void onRenzheng(View v){//企业认证
		startActivity(
				new Intent(
						this,
						AuthenticationActivity.class
				)
		);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10000 && data != null && resultCode == RESULT_OK) {
			province = data.getStringExtra("province");
			// Only a confirmed pick (flage "1") is sent; a cancelled picker keeps the old address.
			// The province field is still overwritten.
			if ("1".equals(data.getStringExtra("flage"))) {
				city = data.getStringExtra("city");
				modifyAddress();
				// The text is shown before the server replies, joined by one space, for example
				// "Guangdong Shenzhen"; a successful save reloads it later in mmHandler's format.
				user_addresss.setText(province + " " + city);
			}
		}
	}
	/**
	 * Saves the address, then on "ok" replaces the app-wide user with the one the server returns
	 * and reloads the screen. A malformed reply shows the parse error.
	 */
	private void modifyAddress() {//接口
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// The user id comes from the app-wide user here, while getUserInfo loads the user named by
		// the intent's "uid" extra.
		p.put("uid", app.getAppUser().getUid());
		p.put("province", province);
		p.put("city", city);
		client.post(getString(R.string.base_url) + "/user/updateuser", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// org.json's getString returns a JSON boolean as its text, so both true and
					// "true" pass this check.
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AppUser>() { }.getType();
						// getString also returns a nested object as JSON text, which Gson then
						// parses into an AppUser.
						AppUser appUser = new Gson().fromJson(json.getString("res"), type);
						app.setAppUser(appUser);
						Toast.makeText(getApplicationContext(), getString(R.string.modify_success), 1000).show();
						// Reloads the screen so the views show the server's copy of the address.
						getUserInfo();
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
			}
		});

	}

	private void getUserInfo(){//接口
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// A missing extra sends a null uid; what the server does with that decides the reply.
		p.put("uid", getIntent().getStringExtra("uid"));
		client.post(getString(R.string.base_url) + "/user/userinfo", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AppUser>() { }.getType();
						mAppUser = new Gson().fromJson(json.getString("res"), type);
						// The message is queued rather than the views being set here, and
						// mmHandler fills them when it handles message 3.
						mmHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(1);
						// On a server refusal the screen closes, and the message text is still
						// shown as a toast.
						finish();
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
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
		// Reloads every time the screen comes back to the front, for example after returning from
		// one of the editing screens.
		if (checkNet()) {
			getUserInfo();
		}
		super.onResume();
	}

	/**
	 * Overriding dispatchMessage handles every message here directly; only message 3 does
	 * anything.
	 */
	private Handler mmHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 3:
					// Both user types set the same status text in the two labels; any other type
					// leaves them as they are.
					if("appseller".equals(mAppUser.getUserType())){
						tv1.setText("审核中");
						tv2.setText("审核中");

					}else if("appperson".equals(mAppUser.getUserType())){
						tv1.setText("审核中");
						tv2.setText("审核中");
					}

					user_name.setText(mAppUser.getName());
					seller_mobile.setText(mAppUser.getMobile());
					brand.setText(mAppUser.getMainBrand());
					// A null province fails the empty-string test but is caught by the null check,
					// so both null and "" go to the placeholder branch.
					if(!"".equals(mAppUser.getProvince())&&mAppUser.getProvince()!=null){
						if(!"".equals(mAppUser.getCity())&&mAppUser.getCity()!=null){
							// When province and city match, the name is shown once: "Beijing" and
							// "Beijing" give "Beijing", while "Guangdong" and "Shenzhen" give
							// "Guangdong  Shenzhen" with two spaces.
							if(mAppUser.getProvince().equals(mAppUser.getCity()))
								user_addresss.setText(mAppUser.getProvince());
							else
								user_addresss.setText(mAppUser.getProvince() + "  " + mAppUser.getCity());
						}else{
							user_addresss.setText(mAppUser.getProvince());
						}
					}else {
						// Grey placeholder colour, used together with the prompt text when no
						// province is stored.
						user_addresss.setTextColor(0xFF666666);
						user_addresss.setText("请选择");
					}
					seller_mail.setText(mAppUser.getMail());
					break;
				default:
					break;
			}
		}
	};

}
