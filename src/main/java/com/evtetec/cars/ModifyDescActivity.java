/*
 * Lets the user edit the description held on the shared AppUser and save it to the server.
 * onCreate fills the text box from the current AppUser. onModify trims and checks the input, shows
 * a waiting dialog, then calls modify. modify posts uid, companyId and the new text to
 * /user/updateuser. A reply whose ok field reads "true" replaces the app-wide AppUser and closes
 * the screen; any other result keeps the screen open and shows a toast.
 */
package com.evtetec.cars;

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
public class ModifyDescActivity extends SubActivity {

	/**
	 * Trimmed text captured by onModify; modify reads it later, so onModify must set it first.
	 */
	private String desc;

	EditText descView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_desc);

		// The description box reuses the view id name.
		descView = (EditText) findViewById(R.id.name);

		descView.setText(app.getAppUser().getDesc());

		checkSensitiveWord(descView);

	}

	public void onModify(View v) {
		desc = descView.getText().toString().trim();

		// Input made only of spaces trims to "" and is rejected here, so no request is sent.
		if ("".equals(desc)) {
			showToast(getApplicationContext(), "公司简介不能为空");
		} else {
			// If checkNet returns false, no dialog is shown and nothing is sent.
			if (checkNet()) {

				pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();

				modify();
			}
		}
	}

	private void modify() {

		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("companyId", app.getAppUser().companyId);
		p.put("desc", desc);

		client.post(getString(R.string.base_url) + "/user/updateuser", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					// getString turns a boolean true into "true", so ok may arrive as a boolean or
					// a string; a missing ok key throws and lands in the catch.
					if ("true".equals(json.getString("ok"))) {

						Type type = new TypeToken<AppUser>() {
						}.getType();
						AppUser appUser = new Gson().fromJson(json.getString("res"), type);
						// The whole shared AppUser is replaced by the server copy, not just its
						// description.
						app.setAppUser(appUser);

						ModifyDescActivity.this.finish();
						Toast.makeText(getApplicationContext(), "修改成功", 1000).show();
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing res or message key ends here, and the exception
					// text is shown.
					mHandler.sendEmptyMessage(0);
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On a network or HTTP failure the screen stays open so the user can try again.
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
			}
		});
	}
}
