/*
 * Drives a phone-number registration screen: a valid number triggers a request for an SMS code,
 * the server's code is kept in valicode and compared with the user's input, and the password and
 * name step posts the registration and opens the login screen on success. A Timer thread
 * decrements recLen each second and posts message 1 to a main-thread Handler, which shows the
 * countdown on the clicked button and re-enables it once recLen drops below zero, clearing
 * valicode. pno is set only by onNext or getRegKey, so one of them must succeed before onReg posts
 * it.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.StringUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReg1Activity extends SubActivity {
	EditText reg_pno;
	EditText reg_pno_step2;
	EditText reg_top_tip;
	EditText reg_pno_step2_edit_code;
	EditText reg_code;
	String rcd;
	EditText reg_pw_re;
	EditText reg_setting_pw;
	EditText reg_name;
	/**
	 * Last number that passed checkPno; getKey and reg both send this value, so later edits to the
	 * text box are not sent until a code is requested again.
	 */
	String pno;
	String mima;
	String province;
	String city;
	String name;
	/**
	 * Code returned by the regvalicode request; null until a response arrives and set to "" when
	 * the countdown expires, so input typed after that no longer matches.
	 */
	protected String valicode;
	private Button getKeyBt;
	private Timer mTimer; // 计时器
	private int recLen = 60; // 验证码重发倒计时秒数
	Button nextbt1;
	Button nextbt;

	RelativeLayout rlreg;
	LinearLayout llre;
	LinearLayout llre1;
	TextView tx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reg1);
		reg_pno = (EditText) findViewById(R.id.reg_pno);
		reg_pno_step2 = (EditText) findViewById(R.id.reg_pno_step2);
		rlreg=(RelativeLayout) findViewById(R.id.rlreg);
		llre=(LinearLayout) findViewById(R.id.llre);
		llre1=(LinearLayout) findViewById(R.id.llre1);
		nextbt=(Button) findViewById(R.id.nextbt);
		nextbt1=(Button) findViewById(R.id.nextbt1);
		getKeyBt=(Button) findViewById(R.id.getKeyBt);
		tx=(TextView) findViewById(R.id.tx);
		reg_code=(EditText) findViewById(R.id.reg_code);
	    rcd=reg_code.getText().toString().trim();
		reg_setting_pw=(EditText) findViewById(R.id.reg_setting_pw);
		reg_pw_re=(EditText) findViewById(R.id.reg_pw_re);
		reg_name=(EditText) findViewById(R.id.reg_name);
	}

	/**
	 * Validates the number, requests a code, swaps the panels to show code entry with a prompt
	 * naming the number, and starts the 60-second countdown on the clicked button.
	 */
	public void onNext(View v) {
		if (StringUtil.checkPno(reg_pno.getText().toString().trim())) {
			pno = this.reg_pno.getText().toString().trim();
			if (StringUtil.checkPno(pno)) {
				getKey();
				rlreg.setVisibility(View.VISIBLE);
				nextbt1.setVisibility(View.VISIBLE);
				llre.setVisibility(View.GONE);
				llre1.setVisibility(View.GONE);
				nextbt.setVisibility(View.GONE);
				tx.setVisibility(View.VISIBLE);
				tx.setText("请输入 "+pno+" 收到的短信验证码");
				recLen = 60;
				// The clicked view becomes the button the Handler writes the countdown into,
				// replacing the reference found in onCreate.
				getKeyBt = (Button) v;
				getKeyBt.setEnabled(false);
				getKeyBt.setBackgroundResource(R.drawable.gray_bt_bg);
				getKeyBt.setPadding(btPadding, btPadding, btPadding, btPadding);
				// Cancelling any running timer first keeps two timers from decrementing recLen
				// together, which would halve the countdown.
				if (mTimer != null) {
					mTimer.cancel();
				}
				mTimer = new Timer();
				// The first tick fires immediately, so the button shows 59 at once; after 61 ticks
				// recLen is -1 and the Handler restores the button. Updates go through the Handler
				// because TimerTask runs on a background thread that cannot touch views.
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						recLen--;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}, 0, 1000);
			} else {
				Toast.makeText(this.getApplicationContext(), "手机号码输入有误!", 1000)
						.show();
			}
		} else {
			showToast(this.getApplicationContext(),
					this.getString(R.string.reg_pno_tip));
		}

	}
	/**
	 * Empty input is rejected before the comparison, so an expired valicode of "" can never match,
	 * and a null valicode (no response yet) fails equals. On a match it only copies pno into the
	 * second-step number field.
	 */
	public void onNext1(View v) {
		if("".equals(reg_code.getText().toString().trim())){
			Toast.makeText(this.getApplicationContext(),
					this.getString(R.string.reg_key_tip_2), 1000).show();
		}else if (reg_code.getText().toString().trim().equals(valicode)) {
			reg_pno_step2.setText(pno);
		} else {
			Toast.makeText(this.getApplicationContext(),
					this.getString(R.string.reg_key_tip_1), 1000).show();
		}

	}
	/**
	 * Same code request and countdown as onNext, but without changing which panels are visible, so
	 * it serves to resend the code.
	 */
	public void getRegKey(View v) {
		if (StringUtil.checkPno(reg_pno.getText().toString().trim())) {
			pno = this.reg_pno.getText().toString().trim();
			if (StringUtil.checkPno(pno)) {
				getKey();
				recLen = 60;
				getKeyBt = (Button) v;
				getKeyBt.setEnabled(false);
				getKeyBt.setBackgroundResource(R.drawable.gray_bt_bg);
				getKeyBt.setPadding(btPadding, btPadding, btPadding, btPadding);
				if (mTimer != null) {
					mTimer.cancel();
				}
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						recLen--;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}, 0, 1000);

			} else {
				Toast.makeText(this.getApplicationContext(), "手机号码输入有误!", 1000)
						.show();
			}
		} else {
			showToast(this.getApplicationContext(),
					this.getString(R.string.reg_pno_tip));
		}

	}

	/**
	 * Checks in order that the password, confirmation and name are non-empty, then that both
	 * passwords are equal; the first failing check shows its toast and stops. The request is sent
	 * only when checkNet() returns true.
	 */
	public void onReg(View v) {
		mima=reg_setting_pw.getText().toString().trim();
		name=reg_name.getText().toString().trim();
		if ("".equals(reg_setting_pw.getText().toString().trim())) {
			Toast.makeText(this.getApplicationContext(),
					"密码" + this.getString(R.string.reg_key_tip_null), 1000).show();
		} else if ("".equals(reg_pw_re.getText().toString().trim())) {
			Toast.makeText(this.getApplicationContext(),
					"确认密码" + this.getString(R.string.reg_key_tip_null), 1000)
					.show();
		} else if ("".equals(reg_name.getText().toString().trim())) {
			Toast.makeText(this.getApplicationContext(),
					"姓名" + this.getString(R.string.reg_key_tip_null), 1000).show();
		} else if (!reg_pw_re.getText().toString().trim()
				.equals(reg_setting_pw.getText().toString().trim())) {
			Toast.makeText(this.getApplicationContext(),
					"密码不一致", 1000).show();
		} else {
			if(checkNet()){
				reg();
				// pd is assigned after reg() starts the request; the response callbacks can still
				// cancel it because they are delivered later on the main thread.
				pd = new WaitingDialog(UserReg1Activity.this,
						R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
			}
		}

	}

	/***
	 * 注册请求
	 */
	private void reg() {
		// Posts to base_url + "/user/register"; province and city are sent with whatever values
		// those fields hold.
		AsyncHttpClient asyncHttpCilentUtil = AsyncHttpCilentUtil
				.getInstance(this.getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("mobile", pno);
		params.put("password", mima);
		params.put("province", province);
		params.put("city", city);
		params.put("name", name);
		params.put("userType", "appbuyer");
		asyncHttpCilentUtil.post(this.getString(R.string.base_url)
				+ "/user/register", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(pd!=null){
					pd.cancel();
				}
				try {
					JSONObject json = new JSONObject(content);
					// Success means the "ok" field read as the string "true"; otherwise the
					// server's "message" is shown and the screen stays open.
					if ("true".equals(json.getString("ok"))) {
						// finish() removes this screen before LoginActivity starts, so going back
						// from login does not return here.
						finish();
						Toast.makeText(UserReg1Activity.this
								.getApplicationContext(), "注册成功", 1000).show();
						startActivity(new Intent(UserReg1Activity.this,LoginActivity.class));
					} else {
						Toast.makeText(UserReg1Activity.this
								.getApplicationContext(),
								json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					// A body that is not the expected JSON shows the generic json_tip message.
					Toast.makeText(UserReg1Activity.this
							.getApplicationContext(),
							UserReg1Activity.this.getString(R.string.json_tip),
							1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(pd!=null){
					pd.cancel();
				}
				Toast.makeText(UserReg1Activity.this.getApplicationContext(),
						"请求失败", 1000).show();
			}
		});
	}

	private void getKey() {
		AsyncHttpClient asyncHttpCilentUtil = AsyncHttpCilentUtil
				.getInstance(this.getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("mobile", pno);
		asyncHttpCilentUtil.post(this.getString(R.string.base_url)
				+ "/user/regvalicode", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// The code is read from res.content; res is parsed again from its string form,
					// so it works whether res is a nested object or a JSON string.
					if ("true".equals(json.getString("ok"))) {
						valicode = new JSONObject(json.get("res").toString())
								.get("content").toString();
					} else {
						// Setting recLen to 1 makes the countdown reach -1 within two ticks, so
						// the button is re-enabled almost at once after a refused request.
						recLen = 1;
						Toast.makeText(
								UserReg1Activity.this.getApplicationContext(),
								json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					recLen = 1;
					Toast.makeText(UserReg1Activity.this
							.getApplicationContext(),
							UserReg1Activity.this.getString(R.string.json_tip),
							1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A network failure leaves the countdown running, so the user waits out the
				// remaining seconds before resending.
				Toast.makeText(UserReg1Activity.this.getApplicationContext(),
						"请求失败", 1000).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so no more messages reach the Handler after the views are gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Applied to all four sides after each background change because setBackgroundResource
	 * replaces the padding with the drawable's own.
	 */
	private int btPadding;
	/**
	 * Runs on the main thread; message 1 carries no data, so the label shows whatever recLen holds
	 * when the message is handled.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getKeyBt.setText("      " + recLen + " 秒       ");
				// Below zero the timer stops, the code is cleared and the button returns to its
				// red, enabled "get code" state.
				if (recLen < 0) {
					mTimer.cancel();
					valicode = "";
					getKeyBt.setBackgroundResource(R.drawable.red_bt_bg);
					getKeyBt.setPadding(btPadding, btPadding, btPadding,
							btPadding);
					getKeyBt.setText(getString(R.string.reg_bt_get_key));
					getKeyBt.setEnabled(true);
				}
			default:
				break;
			}
		};
	};


}
