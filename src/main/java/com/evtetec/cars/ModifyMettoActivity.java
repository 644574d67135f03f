/*
 * Edits either the motto or the description of the shared AppUser, chosen by user type. onCreate
 * reuses the name-editing layout, sets its title in code, and fills the box from motto or desc.
 * onModify checks for empty input and shows a waiting dialog. modify then sends the text under the
 * same field onCreate read from, posting to /user/updateuser. A reply with ok equal to "true"
 * replaces the shared AppUser and closes the screen.
 */
package com.evtetec.cars;

import android.os.Bundle;
import android.view.View;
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

/**
 * 用户修改
 * 
 * 
 */
public class ModifyMettoActivity extends SubActivity {

	/**
	 * Trimmed text from onModify; modify sends it as motto or desc depending on user type.
	 */
	private String motto;

	ClearEditText mottoView;
	private TextView text_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with the name screen, so the title is set from code below.
		setContentView(R.layout.activity_modify_name);

		mottoView = (ClearEditText) findViewById(R.id.name);

		// appbuyer, apppersonal and salesman users see their motto. Any other type, including a
		// null type, sees desc.
		if ("appbuyer".equals(app.getAppUser().getUserType())) {
			mottoView.setText(app.getAppUser().getMotto());
		} else if ("apppersonal".equals(app.getAppUser().getUserType()) || "salesman".equals(app.getAppUser().getUserType())) {
			mottoView.setText(app.getAppUser().getMotto());
		} else {
			mottoView.setText(app.getAppUser().getDesc());
		}
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("自我介绍");
		
		// Applied after the text is filled in, so the box already holds the user's current value.
		checkSensitiveWord(mottoView);

	}

	public void onModify(View v) {
		motto = mottoView.getText().toString().trim();

		if ("".equals(motto)) {
			// An empty or all-space entry shows a toast and sends nothing.
			Toast.makeText(getApplicationContext(), "自我介绍为空", 1000).show();
		} else {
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

		// This must match onCreate's choice. For a salesman the text goes out as motto. For a type
		// outside the three, it goes out as desc with companyId, so the field saved is the one
		// that was shown.
		if ("appbuyer".equals(app.getAppUser().getUserType())) {
			p.put("motto", motto);
		} else if ("apppersonal".equals(app.getAppUser().getUserType()) || "salesman".equals(app.getAppUser().getUserType())) {
			p.put("motto", motto);
		} else {
			p.put("desc", motto);
			p.put("companyId", app.getAppUser().getCompanyId());
		}

		client.post(getString(R.string.base_url) + "/user/updateuser", p, new AsyncHttpResponseHandler() {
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
						// The returned AppUser replaces the shared one, so other screens see the
						// new motto or desc.
						app.setAppUser(appUser);

						ModifyMettoActivity.this.finish();
						Toast.makeText(getApplicationContext(), "修改成功", 1000).show();
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(0);
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure the dialog handler is still messaged and the screen stays open.
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
			}
		});
	}

}
