/*
 * Shows a user's profile and lets them edit it. onCreate binds the views and reads the "uid"
 * intent extra. Each onResume calls getUserInfo if checkNet passes. The parsed user is stored in
 * mAppUser, then message 3 to mmHandler copies its fields into the views whose ids end in "1". The
 * onModify/onMdf handlers open separate edit screens; their changes appear because the next
 * onResume fetches again. Picking a region runs onAddress, then onActivityResult, then
 * modifyAddress, which on success stores the returned user in app and calls getUserInfo.
 */
package com.evtetec.cars;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

public class AppPersonalInfoEditActivity1 extends SubActivity{
	private TextView text_address,text_address1;//地址
	private LinearLayout edit_layout, seller_layout_img;//商家店铺图片
	private Bitmap bitmap;
	private String localImgPath;
	private byte[] myByteArray;
	private RelativeLayout edit_market;
	private View edit_market_view;
	private TextView user_addresss, user_addresss1, brand, brands;
	private String province;// 经销商地址
	private String city;
	private TextView seller_mobile, seller_mobile1;//手机号码
	private TextView seller_mail, seller_mail1;//电子邮箱
	private TextView user_name, user_name1;// 真实姓名
	private TextView tel, tel1;
	private TextView seller_info_text;
	private TextView user_name_text, com_name_text, tel_text;
	private Dialog dialog;
	private TextView self_info, self_info1;
	LinearLayout ll_info;
	ScrollView scrol_info;
	/**
	 * Set by getUserInfo just before message 3 is sent, and read only by mmHandler, so it stays
	 * null until the first successful fetch.
	 */
	protected AppUser mAppUser;
	private TextView com_name;
	/**
	 * Sent only by getUserInfo; modifyAddress instead sends the uid of the user held by app.
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_personal_info_edit);
		user_addresss = (TextView) findViewById(R.id.user_addresss);
		user_addresss1 = (TextView) findViewById(R.id.user_addresss1);
		seller_mobile = (TextView) findViewById(R.id.seller_mobile);
		seller_mail = (TextView) findViewById(R.id.seller_mail);
		user_name = (TextView) findViewById(R.id.user_name);
		seller_mobile1 = (TextView) findViewById(R.id.seller_mobile1);
		seller_mail1 = (TextView) findViewById(R.id.seller_mail1);
		user_name1 = (TextView) findViewById(R.id.user_name1);
		brand = (TextView) findViewById(R.id.brand);
		brands = (TextView) findViewById(R.id.brands);
		text_address = (TextView) findViewById(R.id.text_address);
		text_address1 = (TextView) findViewById(R.id.text_address1);
		edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		seller_layout_img = (LinearLayout) findViewById(R.id.seller_layout_img);
		edit_market = (RelativeLayout) findViewById(R.id.edit_market);
		edit_market_view = findViewById(R.id.edit_market_view);
		tel = (TextView) findViewById(R.id.tel);
		tel1 = (TextView) findViewById(R.id.tel1);
		user_name_text = (TextView) findViewById(R.id.user_name_text);
		com_name_text = (TextView) findViewById(R.id.com_name_text);
		tel_text = (TextView) findViewById(R.id.tel_text);
		seller_info_text = (TextView) findViewById(R.id.seller_info_text);
		self_info = (TextView) findViewById(R.id.self_info);
		self_info1 = (TextView) findViewById(R.id.self_info1);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		scrol_info = (ScrollView) findViewById(R.id.scro_info);
		uid = this.getIntent().getStringExtra("uid");
	}

	// 修改个人简介
	public void onModifyMetto(View v) {
		// 进入个人简介
		startActivity(new Intent(this, ModifyMettoActivity.class));
	}

	// 修改名称
	public void onModifyName(View v) {
		// 进入名称
		startActivity(new Intent(this, ModifyNameActivity.class));
	}

	// 修改密码
	public void onSellerModifyPW(View v) {
		startActivity(new Intent(this, ModifyPWActivity.class));
	}

	// 修改Email
	public void onModifyEmail(View v) {
		startActivity(new Intent(this, ModifyEmailActivity.class));
	}

	// 修改PNO
	public void onMdfPNO(View v) {
		startActivity(new Intent(this, ModifyPNOActivity.class));
	}

	// 修改公共联系电话
	public void onMdfPNOTel(View v) {
		startActivity(new Intent(this, ModifyComTelActivity.class));
	}

	// 修改公共详细住址
	public void onMdfPNOAddress(View v) {
		startActivity(new Intent(this, ModifyComAddressActivity.class));
	}

	// 进入选择地址
	public void onAddress(View v) {
		// 10000 is the request code that onActivityResult matches to handle the chosen region.
		startActivityForResult(new Intent(this, AddressInfoActivity.class), 10000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10000:
			// Nothing happens when the picker returns no intent or a non-OK result. A province
			// equal to "不限" also changes nothing and sends no request.
			if (requestCode == 10000 && data != null && resultCode == RESULT_OK) {
				province = data.getStringExtra("province");
				if (!"不限".equals(province)) {
					city = data.getStringExtra("city");
					// The labels below are set right after the request is queued, before the
					// server answers, so they show the choice even if the update later fails.
					modifyAddress();
					user_addresss.setText(province + " " + city);
					user_addresss1.setText(province + " " + city);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the app user's uid with the chosen province and city to /user/updateuser. If "ok" is
	 * "true", the "res" object replaces the user held by app and the profile is fetched again.
	 * Otherwise the server's "message", or the JSON parse error, is shown as a toast.
	 */
	private void modifyAddress() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("province", province);
		p.put("city", city);
		client.post(getString(R.string.base_url) + "/user/updateuser", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					String ok = json.getString("ok");
					if ("true".equals(ok)) {

						// The anonymous TypeToken subclass captures AppUser as the Type that Gson
						// deserializes "res" into.
						Type type = new TypeToken<AppUser>() {

						}.getType();
						AppUser appUser = new Gson().fromJson(json.getString("res"), type);
						app.setAppUser(appUser);
						Toast.makeText(getApplicationContext(), getString(R.string.modify_success), 1000).show();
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

	/** 用户对应的经销商图片 */
	private ArrayList<SmartImageView> imgList = new ArrayList<SmartImageView>();
	private String[] resIds = new String[] {};
	private String imgs_url;
	/** 查看大图 */
	private View.OnClickListener showPicListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(AppPersonalInfoEditActivity1.this, ShowPicActivity.class)
					.putExtra("imgs", imgs_url), 3);
		}
	};

	/**
	 * Message 3 fills the views from mAppUser, makes ll_info visible and hides scrol_info. Any
	 * other message code is ignored.
	 */
	private Handler mmHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			case 3:
				brands.setText(mAppUser.getMainBrand());
				ll_info.setVisibility(View.VISIBLE);
				scrol_info.setVisibility(View.GONE);

				self_info1.setText(mAppUser.getDesc());
				seller_mobile1.setText(mAppUser.getMobile());
				seller_mail1.setText(mAppUser.getMail());
				user_name1.setText(mAppUser.getName());
				// "".equals(null) is false, so the null test in the same condition still runs
				// before the substring calls below.
				if (!"".equals(mAppUser.getIdentityNo())
						&& mAppUser.getIdentityNo() != null) {
					String id = mAppUser.getIdentityNo();
					// 身份证号中间部分用*遮挡
					if (id.length() > 17) {
						String show_id = id.substring(0, 6) + "********" + id.substring(16);
						tel1.setText(show_id);
					} else {
						tel1.setText(id);
					}
				}

				// Province alone is shown when city is empty or null, or when it equals province.
				// Otherwise province and city are joined with two spaces. With no province the
				// field is cleared.
				if (!"".equals(mAppUser.getProvince())
						&& mAppUser.getProvince() != null) {
					if(!"".equals(mAppUser.getCity())
							&& mAppUser.getCity() != null){
						if (mAppUser.getProvince().equals(mAppUser.getCity())) {
							user_addresss1.setText(mAppUser.getProvince());
						} else {
							user_addresss1.setText(mAppUser.getProvince()
									+ "  " + mAppUser.getCity());
						}
					}else{
						user_addresss1.setText(mAppUser.getProvince());
					}
				} else {
					user_addresss1.setText("");
				}
				text_address1.setText(mAppUser.getDetailedAddress());

				break;

			default:
				break;
			}
		}

	};

	/**
	 * Fetches the profile for the intent's uid from /user/userinfo. On "ok" equal to "true" the
	 * parsed user goes to mmHandler through message 3. Any other "ok" sends message 1 to mHandler,
	 * finishes the activity and toasts the server's "message". A request failure only reaches the
	 * superclass callback, so the views keep their previous content.
	 */
	private void getUserInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);

		client.post(getString(R.string.base_url) + "/user/userinfo", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							String ok = json.getString("ok");
							if ("true".equals(ok)) {
								Type type = new TypeToken<AppUser>() {

								}.getType();
								mAppUser = new Gson().fromJson(
										json.getString("res"), type);
								mmHandler.sendEmptyMessage(3);
							} else {
								mHandler.sendEmptyMessage(1);
								finish();
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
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
		// Fetching on every resume refreshes the shown values after any edit screen returns. When
		// checkNet is false no request is made and the views keep their last content.
		if (checkNet()) {
			getUserInfo();
		}
		super.onResume();
	}

}
