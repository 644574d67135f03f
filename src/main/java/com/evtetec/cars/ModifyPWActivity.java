/*
 * Lets the user change the password. onCreate opens the userInfo preferences and binds three
 * boxes: old, new, and confirm. onModify rejects any empty box or a confirm entry that does not
 * match the new one, then shows a waiting dialog and calls modify. modify posts uid, the old
 * password and the new one to /user/updatepassword. On a reply with ok equal to "true", the
 * returned AppUser replaces the shared one and the new password is saved to preferences before the
 * screen closes.
 */
package com.evtetec.cars;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户修改
 * 
 * 
 */
public class ModifyPWActivity extends SubActivity {

	/**
	 * The three trimmed entries are set by onModify and read by modify and its callback.
	 */
	private String oldPW;
	private String newPW;
	private String newPWRe;

	EditText old_pw;
	EditText new_pw;
	EditText new_pw_re;

	/**
	 * userInfo preferences; a successful change stores the new password here under the key
	 * password.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getApplicationContext();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		setContentView(R.layout.activity_modify_pw);

		old_pw = (EditText) findViewById(R.id.old_pw);
		new_pw = (EditText) findViewById(R.id.new_pw);
		new_pw_re = (EditText) findViewById(R.id.new_pw_re);

	}

	public void onModify(View v) {
		// Trimming drops leading and trailing spaces, so " abc " is both sent and saved as "abc".
		oldPW = old_pw.getText().toString().trim();
		newPW = new_pw.getText().toString().trim();
		newPWRe = new_pw_re.getText().toString().trim();

		// Emptiness is checked in order old, new, confirm, and only the first empty box is
		// reported.
		if ("".equals(oldPW)) {
			Toast.makeText(getApplicationContext(), "旧密码不能为空", 1000).show();
		} else if ("".equals(newPW)) {
			Toast.makeText(getApplicationContext(), "新密码不能为空", 1000).show();
		} else if ("".equals(newPWRe)) {
			Toast.makeText(getApplicationContext(), "确认新密码不能为空", 1000).show();
		} else {
			// Only the two new entries are compared here; the old password is not checked locally.
			if (newPW.equals(newPWRe)) {
				if (checkNet()) {
					pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
					pd.setCanceledOnTouchOutside(false);
					pd.show();

					modify();
				}
			} else {
				Toast.makeText(getApplicationContext(), "密码不一致", 1000).show();

			}

		}
	}

	private void modify() {

		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		// The old password goes as password and the new one as newPassword.
		p.put("password", oldPW);
		p.put("newPassword", newPW);

		// This uses a separate endpoint from the profile screens.
		client.post(getString(R.string.base_url) + "/user/updatepassword", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {

						Type type = new TypeToken<AppUser>() {
						}.getType();
						AppUser appUser = new Gson().fromJson(json.getString("res"), type);
						app.setAppUser(appUser);

						// commit writes synchronously, so the stored password is updated before
						// the screen finishes.
						sp.edit().putString("password", newPW).commit();
						ModifyPWActivity.this.finish();
						Toast.makeText(getApplicationContext(), "修改成功", 1000).show();
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(0);
					// Shows the exception text when the reply is not JSON or lacks an expected
					// key.
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure nothing is saved and the entered passwords stay in the boxes.
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
			}
		});
	}
}
