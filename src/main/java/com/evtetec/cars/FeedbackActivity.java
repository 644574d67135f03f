/*
 * Collects a feedback text and an optional contact, then posts them to the suggest endpoint with
 * the user's mobile, the app version and the platform name. commit checks the input, shows the
 * waiting dialog and starts submit. The response callbacks send message 0 to mHandler and report
 * the result in a toast. The activity closes only when the server answers with ok "true".
 */
package com.evtetec.cars;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

/**
 * 意见反馈页
 */
public class FeedbackActivity extends SubActivity {

	EditText suggestion_desc, suggestion_contact;
	private String desc;
	private String contact;// 联系方式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		suggestion_desc = (EditText) findViewById(R.id.suggestion_desc);
		suggestion_contact = (EditText) findViewById(R.id.suggestion_contact);

	}

	public void commit(View v) {
		// Both fields are trimmed. A description of only spaces counts as empty, but an empty
		// contact is still sent.
		desc = suggestion_desc.getText().toString().trim();
		contact = suggestion_contact.getText().toString().trim();

		if ("".equals(desc)) {
			Toast.makeText(getApplicationContext(), "请填写意见", 1000).show();
		} else {
			if(checkNet()){
				pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				submit();
			}
			
		}

	}

	private void submit() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// When no user is signed in, a fixed literal is sent as the mobile value.
		if (app.getAppUser()!=null) {
			p.put("mobile", app.getAppUser().getMobile());
		} else {
			p.put("mobile", "1234567890");
		}
		p.put("desc", desc);
		p.put("contact", contact);
		p.put("appversion", getVersionName());
		p.put("system", "android");

		client.post(getString(R.string.base_url) + "/user/suggest", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);

						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// The activity finishes before the toast appears; the toast uses
								// the application context, so it still shows after the activity
								// closes.
								finish();
								Toast.makeText(getApplicationContext(), "发送成功",
										1000).show();
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "发送失败",
								1000).show();
					}
				});

	}

	/**
	 * Returns "" if the package lookup fails. Otherwise it appends versionName to "", so a null
	 * versionName becomes the text "null".
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		String version = "";
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			return version;
		}
		if (packInfo != null) {
			version += packInfo.versionName;
		}
		return version;
	}
}
