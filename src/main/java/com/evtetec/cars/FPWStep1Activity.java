/*
 * Runs a phone-based password reset on one screen. On creation it fetches a graphic captcha; the
 * phone number plus the typed captcha then obtain an SMS code; a matching SMS code reveals the
 * new-password panel, whose submit posts the reset and returns to login. The HTTP callbacks store
 * server values in code, key and valicode, then signal the Handler, which swaps panels or shows
 * the captcha image. Order matters: code and key must arrive before onNext2 can pass, and valicode
 * must arrive before onNext can match. The TextWatchers only recolor buttons; the click methods do
 * the real checks.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.GetCode;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Code;
import com.evtetec.cars.util.StringUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码第一步
 */
public class FPWStep1Activity extends SubActivity {

	private Button nextbt, nextbt1;
	private EditText reg_seller_pno, nuedit;
	private EditText reg_seller_code;
	EditText new_pw, new_pw_re;
	LinearLayout ll_find, step_1, llz, rllc;
	private Button getKeyBt;
	private Button finsh, bt3;

	/**
	 * Server key paired with the current captcha, sent back unchanged with the SMS request in
	 * getRegValiCode.
	 */
	protected String key;
	/**
	 * Captcha answer from the server, replaced on every getCode reply; null until the first reply
	 * arrives.
	 */
	protected String code;
	/**
	 * SMS code text returned by the server; stays null until a successful valicode reply, so
	 * onNext cannot match before then.
	 */
	protected String valicode;

	/**
	 * Sixty-second countdown that keeps bt3 disabled and shows the seconds remaining.
	 */
	private TimeCount time;
	String captchaText, mobile, pno, codes;
	ImageView img;

	/**
	 * Button padding in pixels, converted from 5 dp in onCreate.
	 */
	private int btPadding;
	GetCode mCode;
	private String newPW;
	private String newPWRe;

	/**
	 * Attached to the phone, captcha and SMS fields. Any edit recomputes the look of both buttons,
	 * so one field's change can recolor either button. It changes only appearance and never
	 * disables a button.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// The SMS code counts as complete at exactly 6 characters.
			if (reg_seller_code.getText().length() == 6) {
				nextbt.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.filter_red_bg));
				nextbt.setTextColor(getResources().getColor(R.color.white));
			} else {
				nextbt.setBackgroundResource(R.drawable.afga);
				nextbt.setTextColor(getResources().getColor(R.color.gray_text));
			}

			// Phone length is counted on the raw text, spaces included, while the click methods
			// trim it; the captcha needs exactly 4 characters, which the length filter also caps.
			if (null != reg_seller_pno.getText()
					&& reg_seller_pno.getText().length() == 11
					&& nuedit.getText().length() == 4) {
				nextbt1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.filter_red_bg));
				nextbt1.setTextColor(getResources().getColor(R.color.white));
			} else {
				nextbt1.setBackgroundResource(R.drawable.afga);
				nextbt1.setTextColor(getResources().getColor(R.color.gray_text));
			}
		}
	};
	/**
	 * Attached to both password fields; the finish button turns red only when both texts reach 6
	 * characters and match.
	 */
	TextWatcher watcher1 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Length is measured untrimmed but equality after trimming, so "abc123" and "abc123 "
			// count as a match.
			if (null != new_pw.getText() && new_pw.getText().length() >= 6
					&& null != new_pw_re.getText()
					&& new_pw_re.getText().length() >= 6
					&& new_pw.getText().toString().trim()
							.equals(new_pw_re.getText().toString().trim())) {

				finsh.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.filter_red_bg));
				finsh.setTextColor(getResources().getColor(R.color.white));
			} else {
				finsh.setBackgroundResource(R.drawable.afga);
				finsh.setTextColor(getResources().getColor(R.color.gray_text));
			}
		}
	};

	/**
	 * Network callbacks change views only through these messages: what 1 follows a successful SMS
	 * request and what 2 follows a loaded captcha.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Swap the captcha row and its button for the SMS-code row and its button, then
				// start the resend countdown.
				llz.setVisibility(View.VISIBLE);
				rllc.setVisibility(View.GONE);
				nextbt1.setVisibility(View.GONE);
				nextbt.setVisibility(View.VISIBLE);
				time.start();
				break;
			case 2:
				// The Code singleton received the GetCode in getCode; both the bitmap and the text
				// are read back from it.
				img.setImageBitmap(Code.getInstance().getBitmap());
				captchaText = captcha.getCode();
				break;
			default:
				break;

			}
		}
	};

	private Timer mTimer;
	private int recLen = 6;
	private Code captcha = Code.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fpwstep1);
		// 5 dp becomes pixels by screen density; at density 3.0 this is 15 px.
		btPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, getApplicationContext()
						.getResources().getDisplayMetrics());

		reg_seller_pno = (EditText) findViewById(R.id.reg_seller_pno);
		reg_seller_code = (EditText) findViewById(R.id.reg_seller_code);
		reg_seller_pno.addTextChangedListener(watcher);
		reg_seller_code.addTextChangedListener(watcher);
		ll_find = (LinearLayout) findViewById(R.id.ll_find);
		llz = (LinearLayout) findViewById(R.id.llz);
		step_1 = (LinearLayout) findViewById(R.id.step_1);

		nextbt = (Button) findViewById(R.id.nextbt);
		nextbt1 = (Button) findViewById(R.id.nextbt1);
		nuedit = (EditText) findViewById(R.id.nuedit);
		// Caps the captcha field at 4 characters, matching the length the watcher tests for.
		nuedit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		nuedit.addTextChangedListener(watcher);
		img = (ImageView) findViewById(R.id.img);
		rllc = (LinearLayout) findViewById(R.id.rllc);

		finsh = (Button) findViewById(R.id.finsh);
		new_pw = (EditText) findViewById(R.id.new_pw);
		new_pw_re = (EditText) findViewById(R.id.new_pw_re);
		new_pw.addTextChangedListener(watcher1);
		new_pw_re.addTextChangedListener(watcher1);
		bt3 = (Button) findViewById(R.id.bt3);
		// 重新发送验证码的时间 60s
		time = new TimeCount(60000, 1000);

		newPW = new_pw.getText().toString().trim();
		newPWRe = new_pw_re.getText().toString().trim();

		// Fetching the captcha now ensures code and key can exist before the user reaches onNext2.
		getCode();
	}

	/** 获取图形验证码 */
	public void getCodes(View view) {
		// Each refresh replaces code and key, so an answer typed for an earlier image stops
		// matching.
		getCode();
	}

	// 发送给手机的验证码
	public void getRegKey(View view) {
		// An empty captcha is rejected first, then a phone whose raw length is not 11.
		if ("".equals(nuedit.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.reg_key_tip_2), Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (null == reg_seller_pno.getText()
				|| reg_seller_pno.getText().length() != 11) {
			showToast(getApplicationContext(), getString(R.string.reg_pno_tip));
			return;
		}
		pno = reg_seller_pno.getText().toString().trim();
		getRegValiCode();
		// The countdown starts here without waiting for the server reply.
		time.start();
	}

	/**
	 * 获取图形验证码
	 */
	private void getCode() {
		// Posts with no parameters; a reply whose "ok" reads "true" carries the captcha in "res".
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		client.post(getString(R.string.base_url) + "/user/getcode",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject result = new JSONObject(response);
							if ("true".equals(result.getString("ok"))) {
								Type type = new TypeToken<GetCode>() {
								}.getType();
								// "res" holds JSON text, which Gson parses into a GetCode.
								mCode = new Gson().fromJson(result
										.getString("res"), type);

								code = mCode.getCode();
								captcha.setmCode(mCode);
								key = mCode.getKey();

								// The image is updated through the handler rather than from this
								// callback.
								handler.sendEmptyMessage(2);

							} else {
								Toast.makeText(getApplicationContext(),
										result.getString("message"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// A body that is not JSON, or one lacking "ok", "message" or "res",
							// ends here with a generic toast.
							Toast.makeText(getApplicationContext(), "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 发送校验码
	 */
	private void getRegValiCode() {
		// Sends the mobile number together with the captcha answer and key from the last getCode
		// reply; the server's reply decides whether an SMS is sent.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("mobile", pno);
		params.put("code", code);
		params.put("key", key);
		client.post(getString(R.string.base_url) + "/user/valicode1", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject result = new JSONObject(response);
							if ("true".equals(result.getString("ok"))) {
								// "res" is itself JSON text, and its "content" field is kept as
								// the SMS code to compare in onNext.
								valicode = new JSONObject(result.get("res")
										.toString()).get("content").toString();
								// Only a successful reply advances the screen, through message 1.
								handler.sendEmptyMessage(1);

							} else {
								Toast.makeText(getApplicationContext(),
										result.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Posts only the mobile number to /user/valicode. On success it stores valicode like
	 * getRegValiCode but sends no handler message. On rejection it sets recLen to 0, and JSON
	 * errors are ignored without a toast.
	 */
	private void getKey() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("mobile", pno);
		client.post(getString(R.string.base_url) + "/user/valicode", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject result = new JSONObject(response);
							if ("true".equals(result.getString("ok"))) {
								valicode = new JSONObject(result.get("res")
										.toString()).get("content").toString();
							} else {
								recLen = 0;
								Toast.makeText(getApplicationContext(),
										result.getString("message"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Click handler for the finish button; all checks happen in onModify.
	 */
	public void onFinsh(View view) {
		onModify();
	}

	public void onModify() {

		// The number is re-read from the field at submit time, not taken from pno saved during the
		// SMS step.
		mobile = reg_seller_pno.getText().toString().trim();
		newPW = new_pw.getText().toString().trim();
		newPWRe = new_pw_re.getText().toString().trim();
		// Checks run in order (new password empty, confirmation empty, mismatch) and show only the
		// first failure.
		if ("".equals(newPW)) {
			Toast.makeText(getApplicationContext(), "新密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(newPWRe)) {
			Toast.makeText(getApplicationContext(), "确认新密码不能为空",
					Toast.LENGTH_SHORT).show();
		}

		else if (!newPW.equals(newPWRe)) {
			Toast.makeText(getApplicationContext(), "密码不一致",
					Toast.LENGTH_SHORT).show();
		} else {
			// The waiting dialog is shown and the request sent only when checkNet returns true.
			if (checkNet()) {
				pd = new WaitingDialog(this,
						R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				modify();
			}

		}
	}

	/**
	 * Sends the mobile number and new password to /user/resetpassword. The user goes to
	 * LoginActivity only when "ok" reads "true".
	 */
	private void modify() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("password", newPW);
		System.out.print("mobile:" + mobile);
		client.post(getString(R.string.base_url) + "/user/resetpassword",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Message 0 goes to the inherited mHandler on every reply path, so success
						// and error paths each send it twice.
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject result = new JSONObject(response);
							if ("true".equals(result.getString("ok"))) {

								// Finishing before starting LoginActivity removes this screen from
								// the back stack once the reset succeeds.
								finish();
								startActivity(new Intent(
										FPWStep1Activity.this, LoginActivity.class));
								Toast.makeText(getApplicationContext(), "修改成功",
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(0);
							} else {
								mHandler.sendEmptyMessage(0);
								Toast.makeText(getApplicationContext(),
										result.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(0);
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void onNext2(View view) {
		codes = nuedit.getText().toString();
		// Phone format is judged by StringUtil.checkPno on the trimmed text.
		if (!StringUtil.checkPno(reg_seller_pno.getText().toString().trim())) {
			showToast(getApplicationContext(), getString(R.string.reg_pno_tip));
			return;
		}
		pno = reg_seller_pno.getText().toString().trim();
		if (!StringUtil.checkPno(pno)) {
			Toast.makeText(getApplicationContext(), "手机号码输入有误!",
					Toast.LENGTH_SHORT).show();
		} else {
			// Case-insensitive, so "aB3x" matches "AB3X". While code is still null, any input
			// fails and gets the error toast.
			if (nuedit.getText().toString().equalsIgnoreCase(code)
					&& !"".equals(key)) {
				getRegValiCode();
			} else {

				if ("".equals(nuedit.getText().toString())) {
					Toast.makeText(getApplicationContext(), "请输入验证码!",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "验证码输入有误!",
							Toast.LENGTH_SHORT).show();

				}

			}
		}
	}

	public void onNext(View view) {
		if ("".equals(reg_seller_code.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.reg_key_tip_2), Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (reg_seller_code.getText().toString().trim().equals(valicode)) {
			// Hide the phone and captcha section and its button, then show the new-password panel.
			ll_find.setVisibility(View.GONE);
			nextbt.setVisibility(View.GONE);
			step_1.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getApplicationContext(), "验证码输入有误!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Drives bt3 during the resend wait: it is disabled on each tick and re-enabled with its
	 * original label when time runs out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt3.setText("获取验证码");
			bt3.setTextColor(getResources().getColor(R.color.red_light));
			bt3.setBackgroundResource(R.drawable.sred);
			bt3.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt3.setEnabled(false);
			bt3.setBackgroundResource(R.drawable.afga);
			// Integer division drops the remainder, so 59500 ms left shows as 59.
			bt3.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}
}
