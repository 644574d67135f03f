/*
 * Lets the signed-in user edit the phone number: the field is prefilled from the app's current
 * user, onModify checks the input and shows a waiting dialog, and modify posts the number to the
 * server. On success the app's user is replaced with the one the server returns and the screen
 * closes.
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
 * 修改电话界面
 */
public class ModifyTelActivity extends SubActivity {
	EditText telView;
	private String tel;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_tel);
		telView = (EditText) this.findViewById(R.id.name);
		telView.setText(app.getAppUser().getTel());
	}

	public void onModify(View v) {
		// Kept in a field because the request built in modify reads it; surrounding spaces are
		// removed, so input of only spaces counts as empty.
		tel = telView.getText().toString().trim();
		if("".equals(tel)){
		    Toast.makeText(getApplicationContext(), "公司名称不能为空", 1000).show();
		    return;
		}
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			// Nothing is sent when checkNet reports no network, and in that case no dialog is
			// shown either.
			modify();
		}
	}

	private void modify() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
	    RequestParams p = new RequestParams();
	    // uid and companyId are read from the user held by the app, so the app must hold a user
	    // when this runs.
	    p.put("uid", app.getAppUser().getUid());
		p.put("companyId", app.getAppUser().companyId);
		p.put("tel", tel);
		client.post(getString(R.string.base_url) + "/user/updateuser", p,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Message 0 goes to the inherited mHandler on every outcome, here even before the
				// body is parsed.
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					// The ok flag is compared as text, so a JSON true and the string "true" both
					// pass; the user object in res then replaces the stored one.
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AppUser>() {}.getType();
						Gson gson = new Gson();
						AppUser appUser = gson.fromJson(json.getString("res"), type);
						app.setAppUser(appUser);
						finish();
		                Toast.makeText(getApplicationContext(), "修改成功", 1000).show();
		                mHandler.sendEmptyMessage(0);
					}else{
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
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
			}
		});
	}
}
