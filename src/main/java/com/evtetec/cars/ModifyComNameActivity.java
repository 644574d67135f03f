/*
 * Edits the company name of the current app user. onCreate fills the field with the stored company
 * name. onModify trims the entry and rejects an empty one; when checkNet passes, it shows a
 * waiting dialog that a touch outside cannot close and calls modify. modify posts uid, the stored
 * company id and the new name to the user update endpoint and, on an ok answer, swaps in the
 * returned user and closes the screen.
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

public class ModifyComNameActivity extends SubActivity {
	
	EditText nameView;
	private String name;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_com_name);
		nameView = (EditText)findViewById(R.id.name);
	
		nameView.setText(app.getAppUser().getCompanyName());
	}
	
	public void onModify(View v) {
		name = nameView.getText().toString().trim();
		// An entry of only spaces trims to empty and is rejected here without a request.
		if ("".equals(name)) {
			Toast.makeText(getApplicationContext(), "公司名称不能为空", 1000).show();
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
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		// The company id is read from the user already on record, so the new name is applied to
		// that company.
		params.put("companyId", app.getAppUser().companyId);
		params.put("companyName", name);
		client.post(getString(R.string.base_url) + "/user/updateuser", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject jo = new JSONObject(response);
							// On ok, res holds the full updated user, which replaces the app's
							// copy so later reads of getAppUser return the new name.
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
								// On a refusal the screen stays open with the server's message, so
								// the user can correct the name and retry.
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
