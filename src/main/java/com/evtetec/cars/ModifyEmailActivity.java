/*
 * Lets the user change the email on the shared AppUser. onCreate shows the current mail. onModify
 * trims the input, rejects it if it is empty or fails RegexUtils.checkEmail, and otherwise shows a
 * waiting dialog and calls modify. modify posts uid and mail to /user/updateuser. A reply with ok
 * equal to "true" swaps in the returned AppUser and closes the screen; any other reply, parse
 * error or failed request shows a toast and leaves the screen open.
 */
package com.evtetec.cars;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.RegexUtils;
import com.evtetec.cars.view.ClearEditText;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户修改
 * 
 * 
 */
public class ModifyEmailActivity extends SubActivity {

	/**
	 * Trimmed email set by onModify and read by modify once the checks pass.
	 */
	private String mail;

	private ClearEditText mailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_email);

		// The email box reuses the view id name.
		mailView = (ClearEditText) findViewById(R.id.name);

		mailView.setText(app.getAppUser().getMail());

	}

	public void onModify(View v) {
		mail = mailView.getText().toString().trim();

		if ("".equals(mail)) {
			showToast(getApplicationContext(), "邮箱不能为空");
		} else {
			// Empty input is caught first, so it gets its own message instead of the format
			// message.
			if (RegexUtils.checkEmail(mail)) {
				if (checkNet()) {

					pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
					pd.setCanceledOnTouchOutside(false);
					pd.show();

					modify();
				}
			} else {
				showToast(getApplicationContext(), "邮箱格式不正确");
			}
		}
	}

	private void modify() {

		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		// Only uid and mail are sent; the description screen also sends companyId.
		p.put("mail", mail);

		client.post(getString(R.string.base_url) + "/user/updateuser", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					// A missing ok key throws JSONException and falls to the catch below.
					if ("true".equals(json.getString("ok"))) {

						Type type = new TypeToken<AppUser>() {
						}.getType();
						AppUser appUser = new Gson().fromJson(json.getString("res"), type);
						// Replaces the shared AppUser with the object parsed from res.
						app.setAppUser(appUser);

						ModifyEmailActivity.this.finish();
						Toast.makeText(getApplicationContext(), "修改成功", 1000).show();
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(0);
					// Shows the exception text when the body is not JSON or lacks an expected key.
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failed request shows a fixed toast; the typed email stays in the box.
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
			}
		});
	}
}
