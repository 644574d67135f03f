/*
 * Second screen of the reset flow. It takes the phone number from the launching Intent's "mobile"
 * extra and checks the two typed passwords. It then posts the mobile number and new password to
 * /user/resetpassword and opens LoginActivity on success. The validation order and the handling of
 * the reply follow the same steps as onModify and modify on the one-screen reset.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FPWStep2MainActivity extends SubActivity {

	String mobile;

	EditText new_pw, new_pw_re;
	private String newPW;
	private String newPWRe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fpwstep2_main);

		// Null when the launching Intent has no "mobile" extra; the value is sent as-is in modify.
		mobile = getIntent().getStringExtra("mobile");

		new_pw = (EditText) findViewById(R.id.new_pw);
		new_pw_re = (EditText) findViewById(R.id.new_pw_re);

	}

	public void onComplete(View view) {
		onModify();
	}

	public void onModify() {

		// Both values are trimmed, so a password of only spaces counts as empty.
		newPW = new_pw.getText().toString().trim();
		newPWRe = new_pw_re.getText().toString().trim();
		if ("".equals(newPW)) {
			Toast.makeText(getApplicationContext(), "新密码不能为空",
					1000).show();
		} else if ("".equals(newPWRe)) {
			Toast.makeText(getApplicationContext(), "确认新密码不能为空",
					1000).show();
		}

		else if (!newPW.equals(newPWRe)) {
			Toast.makeText(getApplicationContext(), "密码不一致",
					1000).show();
		} else {
			// Nothing is sent, and no dialog is shown, unless checkNet returns true.
			if (checkNet()) {
				pd = new WaitingDialog(this,
						R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				modify();
			}

		}
	}

	private void modify() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("password", newPW);
		client.post(getString(R.string.base_url) + "/user/resetpassword",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Message 0 to the inherited mHandler goes out at the start of every reply
						// and again in each branch.
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject result = new JSONObject(response);
							if ("true".equals(result.getString("ok"))) {

								// Finishing first keeps this screen off the back stack after a
								// successful reset.
								finish();
								startActivity(new Intent(
										FPWStep2MainActivity.this,
										LoginActivity.class));
								Toast.makeText(getApplicationContext(), "修改成功",
										1000).show();
								mHandler.sendEmptyMessage(0);
							} else {
								mHandler.sendEmptyMessage(0);
								Toast.makeText(getApplicationContext(),
										result.getString("message"),
										1000).show();
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(0);
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
					}
				});
	}

}
