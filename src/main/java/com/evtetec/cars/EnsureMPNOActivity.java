/*
 * Verifies a new mobile number with a server-issued code before saving it to the user's account.
 * onCreate reads the number from the "pno" extra and at once calls getRegKey, which requests a
 * code and starts a one-second countdown on the key button. onModify compares the typed code with
 * valicode locally and only on a match calls modify. modify posts uid and mobile, replaces the
 * app's AppUser with the returned one, and finishes. When the countdown runs out, valicode is
 * cleared, so a code typed later is rejected.
 */
package com.evtetec.cars;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EnsureMPNOActivity extends SubActivity {
	EditText reg_seller_code;
	TextView pno;

	/**
	 * 5dp converted to pixels. It is reapplied after each setBackgroundResource because a new
	 * background drawable can replace the button's padding.
	 */
	private int btPadding;

	/**
	 * Null until the first code arrives and "" after expiry. Either way a non-empty typed code
	 * fails the equals check in onModify.
	 */
	protected String valicode;

	String newPno;
	private Button key_bt;

	/**
	 * Seconds shown on the countdown. getRegKey resets it to 60, and the request callbacks may cut
	 * it short.
	 */
	private int recLen = 60;
	private Timer mTimer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ensure_mpno);
		btPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5f, getApplicationContext().getResources().getDisplayMetrics());
		newPno = getIntent().getStringExtra("pno");
		pno = (TextView) findViewById(R.id.pno);
		key_bt = (Button) findViewById(R.id.key_bt);
		reg_seller_code = (EditText) findViewById(R.id.reg_seller_code);
		pno.setText(newPno);
		// The View argument of getRegKey is unused, so null is passed for the automatic first
		// request.
		getRegKey(null);

	}

	public void onModify(View v) {
		String code = reg_seller_code.getText().toString().trim();
		if ("".equals(code)) {
			Toast.makeText(getApplicationContext(), "请输入验证码", 1000).show();
		} else if (!code.equals(valicode)) {
			Toast.makeText(getApplicationContext(), "验证码不正确", 1000).show();
		} else {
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
	 * Sends the code request first, then disables the button and starts a new Timer, which runs
	 * until the handler cancels it.
	 */
	public void getRegKey(View v) {
		getKey();
		recLen = 60;
		key_bt.setEnabled(false);
		key_bt.setBackgroundResource(R.drawable.gray_bt_bg);
		key_bt.setPadding(btPadding, btPadding, btPadding, btPadding);

		// Ticks once per second to count down until a new code may be requested
		mTimer = new Timer();
		// Fires immediately and then every 1000 ms. TimerTask runs on a background thread, so it
		// only posts message 1 and the handler updates the button.
		mTimer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 0, 1000);
	}

	private void getKey() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("mobile", newPno);

		client.post(getString(R.string.base_url) + "/user/valicode", p,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {

								JSONObject j = new JSONObject(json.get("res")
										.toString());
								valicode = j.get("content").toString();
							} else {
								// Setting recLen to 1 ends the countdown early. The next tick
								// shows 0 and the one after reaches -1, which re-enables the
								// button within about two seconds. A network failure does not do
								// this, so the full countdown runs.
								recLen=1;
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();

							}
						} catch (JSONException e) {
							recLen = 1;
							Toast.makeText(getApplicationContext(), "请求失败", 1000)
									.show();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}

	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// From 60, the first tick shows 59. The 60th tick shows 0 and the 61st drops to
				// -1, which stops the timer, so the button unlocks about 60 seconds after the
				// request.
				recLen--;
				key_bt.setText("      " + recLen + " 秒       ");
				if (recLen < 0) {
					mTimer.cancel();
					// Clearing the stored code expires it, so a new code must be requested before
					// onModify can succeed.
					valicode = "";
					key_bt.setBackgroundResource(R.drawable.red_bt_bg);
					key_bt.setPadding(btPadding, btPadding, btPadding,
							btPadding);
					key_bt.setText(getString(R.string.reg_bt_get_key));
					key_bt.setEnabled(true);

				}
				break;
			}
		}
	};


	/**
	 * Sends only the current uid and the new mobile. On success the server's user record replaces
	 * the one held by app before the screen closes.
	 */
	private void modify() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());

		p.put("mobile", newPno);

		client.post(getString(R.string.base_url) + "/user/updateuser", p,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);

						try {
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {
								Toast.makeText(getApplicationContext(), "修改成功",
										1000).show();
								Type type = new TypeToken<AppUser>() {
								}.getType();
								AppUser appUser = new Gson().fromJson(
										json.getString("res"), type);
								// Other screens that read app.getAppUser() see the new mobile from
								// here on.
								app.setAppUser(appUser);
								finish();
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}

						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "请求失败", 1000)
									.show();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}

}
