/*
 * Edits the current app user's detailed address. onCreate reuses the shared single-field edit
 * layout, fills it with the stored address and retitles the screen. onModify trims the entry and
 * rejects an empty one; when checkNet passes, it shows a waiting dialog that a touch outside
 * cannot close and calls modify. modify posts uid and detailedAddress to the user update endpoint
 * and, when the server answers ok, replaces the app user with the returned one before closing.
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

public class ModifyComAddressActivity extends SubActivity {
	
	ClearEditText addressView;
	private String address;
	private TextView  text_title;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		addressView = (ClearEditText)findViewById(R.id.name);
		text_title = (TextView)findViewById(R.id.text_title);
		
		addressView.setText(app.getAppUser().getDetailedAddress());
		text_title.setText("详细地址");
		
		checkSensitiveWord(addressView);
	}
	
	public void onModify(View v) {
		address = addressView.getText().toString().trim();
		// An entry of only spaces trims to empty and is rejected here without a request.
		if ("".equals(address)) {
			Toast.makeText(getApplicationContext(), "详细地址为空", 1000).show();
		} else {
			// When checkNet fails, no dialog appears and nothing is sent.
			if (checkNet()) {
				pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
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
		params.put("uid", app.getAppUser().getUid());
		params.put("detailedAddress", address);
		client.post(getString(R.string.base_url) + "/user/updateuser", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject jo = new JSONObject(response);
							// On ok, res holds the full updated user, which replaces the app's
							// copy so later reads of getAppUser return the new address.
							if ("true".equals(jo.getString("ok"))) {
								Type type = new TypeToken<AppUser>() {
								}.getType();
								Gson gson = new Gson();
								AppUser appUser = gson.fromJson(jo.getString("res"), type);
								app.setAppUser(appUser);
								finish();
								Toast.makeText(getApplicationContext(), "修改成功", 1000)
										.show();
								mHandler.sendEmptyMessage(0);
							} else {
								mHandler.sendEmptyMessage(0);
								Toast.makeText(getApplicationContext(),
										jo.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(0);
							Toast.makeText(getApplicationContext(), e.toString(),
									1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}
}
