/*
 * Lets the signed-in user join a company by invite code. Whenever the trimmed field reaches
 * exactly nine characters, a waiting dialog appears and the code is posted to /user/cdetail. The
 * reply fills appUser and reaches mmHandler, which shows the company and contact and sets is_ok.
 * onNext submits only while is_ok is true, posting the user's uid with the code to
 * /user/chengesalesman; a successful reply closes this screen and opens
 * AppPersonalInfoEditActivity. Any other length hides the company panel and clears is_ok, so an
 * edited code must be looked up again before it can be submitted.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.ClearEditText;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeToSarlsMan extends SubActivity{
	/**
	 * Last code sent for lookup; chengesalesman submits this stored value as companyId, not the
	 * current text of the field.
	 */
	private String inviteCode;
	ClearEditText invite_code;
	LinearLayout com_layout;
	TextView com_info_1,com_info_2;
	/**
	 * Filled from the res field of an accepted lookup reply; read by mmHandler case 1 to show the
	 * company and contact names.
	 */
	AppUser appUser;
	Button sure;
	/**
	 * Gate for onNext: set only by an accepted lookup reply, and cleared by a refused reply or by
	 * any edit whose trimmed length is not nine.
	 */
	protected boolean is_ok;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changetoseralman);
		invite_code=(ClearEditText) findViewById(R.id.invite_code);
		com_info_1=(TextView) findViewById(R.id.com_info_1);
		com_info_2=(TextView) findViewById(R.id.com_info_2);
		com_layout=(LinearLayout) findViewById(R.id.log_layout);
		sure=(Button) findViewById(R.id.sure);

		invite_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println(s.toString().trim().length());
				// Runs on every keystroke, so each edit that lands on exactly nine trimmed
				// characters starts a fresh lookup; a code typed with surrounding spaces still
				// counts as nine.
				if(s.toString().trim().length()==9){
					if (checkNet()) {
						pd = new WaitingDialog(ChangeToSarlsMan.this, R.style.theme_customer_progress_dialog);
						pd.setCanceledOnTouchOutside(false);
						pd.show();
						inviteCode=s.toString().trim();
						getComInfo();
					}
				}else{
					com_layout.setVisibility(View.GONE);
					is_ok=false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}
	/**
	 * Applies UI changes posted from the HTTP callbacks on the thread that created it: 0 closes
	 * this screen and opens the profile editor, 1 shows the looked-up company and arms the button,
	 * 3 greys the button and disarms submission; any other value does nothing.
	 */
	Handler mmHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				finish();
				startActivity(new Intent(ChangeToSarlsMan.this, AppPersonalInfoEditActivity.class));
				break;
			case 1:
				sure.setBackgroundResource(R.drawable.red_reg);
				sure.setTextColor(getResources().getColor(R.color.white));
				com_layout.setVisibility(View.VISIBLE);
				com_info_1.setText("公司："+appUser.getCompanyName());
				com_info_2.setText("联系人："+appUser.getUser_name());
				is_ok=true;
				break;
			case 3:
				sure.setBackgroundResource(R.drawable.afga);
				sure.setTextColor(getResources().getColor(R.color.gray_text));
				is_ok=false;
				break;
			default:
				break;
			}

		}
	};
	private void getComInfo(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("inviteCode", inviteCode);
		client.post(getString(R.string.base_url) + "/user/cdetail", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Sent before parsing, so it runs for every reply, whether the server
						// accepts the code or not.
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							// Only the literal string "true" in ok counts as acceptance; res is
							// then parsed by Gson into an AppUser before case 1 is posted.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>() {
								}.getType();
								appUser = new Gson().fromJson(json.getString("res"), type);
								mmHandler.sendEmptyMessage(1);
							} else {
								mmHandler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
					}
				});
	}
	
	private void chengesalesman(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// Reads the uid of the user currently held by App, so a user must be signed in when this
		// runs.
		p.put("uid", App.getApp().getAppUser().getUid());
		p.put("companyId", inviteCode);
		client.post(getString(R.string.base_url) + "/user/chengesalesman", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								
								finish();
								startActivity(new Intent(ChangeToSarlsMan.this, AppPersonalInfoEditActivity.class));
								
								Toast.makeText(getApplicationContext(), "提交成功", 1000).show();
							} else {
								// A refused change also goes through mmHandler case 0, which
								// closes this screen and opens the profile editor, but the success
								// toast is not shown.
								mmHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
					}
				});
	}
	/**
	 * Submit handler taking the clicked view. It checks is_ok rather than the field, relying on
	 * the text watcher to clear is_ok whenever the code changes.
	 */
	public void onNext(View view) {
		if (is_ok) {
			chengesalesman();
		} else {
			showToast(getApplicationContext(), "请输入有效的邀请码");
		}
	}
	

}
