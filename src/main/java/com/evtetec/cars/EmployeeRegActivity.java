/*
 * Lets a user type an invitation code, looks it up on the server, and only moves on to the next
 * registration screen once the server accepts it. A text watcher sends a lookup whenever the
 * trimmed text is 8 or 9 characters long; any other length hides the company panel and clears
 * is_ok. The response is parsed into appUser, and a message to mmHandler then shows the company
 * and contact or hides the panel. onNext checks is_ok before starting EmployeeReg2Activity with
 * the code that was last looked up.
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

public class EmployeeRegActivity extends SubActivity {

	Button sure;

	/**
	 * Set only when a lookup is sent, so onNext forwards the last looked-up code rather than the
	 * field's current text.
	 */
	private String inviteCode;

	ClearEditText invite_code;
	TextView com_info_1, com_info_2;
	LinearLayout com_layout;

	AppUser appUser;
	/**
	 * Becomes true only when mmHandler receives message 1. It is cleared by message 0 or when the
	 * trimmed length is anything other than 8 or 9.
	 */
	protected boolean is_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employee_reg);
	
		invite_code = (ClearEditText) findViewById(R.id.invite_code);
		com_info_1 = (TextView) findViewById(R.id.com_info_1);
		com_info_2 = (TextView) findViewById(R.id.com_info_2);
		com_layout = (LinearLayout) findViewById(R.id.log_layout);
		sure = (Button) findViewById(R.id.sure);
		invite_code.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println(s.toString().trim().length());
				// Every keystroke that lands on 8 or 9 trimmed characters sends its own request.
				// For example, typing "ABCD1234" sends one lookup, and adding a ninth character
				// sends a second.
				if (s.toString().trim().length() == 8||s.toString().trim().length()==9) {
					// When checkNet() returns false, no request is made and is_ok keeps its
					// previous value.
					if (checkNet()) {
						pd = new WaitingDialog(EmployeeRegActivity.this,
								R.style.theme_customer_progress_dialog);
						pd.setCanceledOnTouchOutside(false);
						pd.show();
						inviteCode = s.toString().trim();
						getComInfo();
					}
				} else {
					com_layout.setVisibility(View.GONE);
					is_ok=false;
				}
				
			}
			
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
				// Styles the button from the raw, untrimmed field length, red for 8 or 9 and gray
				// otherwise. It does not touch is_ok, which alone decides whether onNext proceeds.
				if ((invite_code.getText() != null && invite_code.getText().length() == 9)||(invite_code.getText().length() == 8)) {
					sure.setBackgroundResource(R.drawable.red_reg);
					sure.setTextColor(getResources().getColor(R.color.white));
				} else {
					sure.setBackgroundResource(R.drawable.afga);
					sure.setTextColor(getResources().getColor(
							R.color.gray_text));
				}
			}
		});
	}

	private void getComInfo() {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("inviteCode", inviteCode);

		client.post(getString(R.string.base_url) + "/user/cdetail", p,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							// "ok" is read as a string, so a JSON boolean true also matches. A
							// malformed body or a missing key throws JSONException, which is
							// swallowed, and no message is sent to mmHandler.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>() {
								}.getType();
								appUser = new Gson().fromJson(
										json.getString("res"), type);
								// appUser is assigned before message 1 is sent, so the handler
								// reads the newly decoded user.
								mmHandler.sendEmptyMessage(1);
							} else {
								mmHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
						}
					}						

					// A failed request leaves is_ok and the panel as they were.
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}

	/**
	 * Overrides dispatchMessage, so messages are handled directly here. A what of 1 means the code
	 * was accepted and 0 means it was rejected.
	 */
	Handler mmHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				com_layout.setVisibility(View.VISIBLE);
				com_info_1.setText("公司：" + appUser.getCompanyName());
				com_info_2.setText("联系人：" + appUser.getUser_name());
				is_ok=true;
				break;
			case 0:
				com_layout.setVisibility(View.GONE);
				is_ok=false;
				break;
			}
		}
	};

	public void onNext(View view) {
		
		if(is_ok){
			startActivity(new Intent(this, EmployeeReg2Activity.class).putExtra(
					"inviteCode", inviteCode));
		}else{
			showToast(getApplicationContext(), "请输入有效的邀请码");
		}
		
	}

	/**
	 * Opens the terms page in WebActivity, passing the page URL and the screen title as extras.
	 */
	public void onServiceTerms(View view) {
		Intent i = new Intent(this, WebActivity.class);
		i.putExtra("url", "http://203.0.113.10:8084/reg_terms.html");
		i.putExtra("title", "服务协议");
		startActivity(i);
	}
}
