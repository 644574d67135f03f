/*
 * Seller profile screen where the user can open password change and pick a new address, which is
 * then saved to the server. onAddress starts the picker with request code 10000. onActivityResult
 * stores the picked values in the province and city fields, shows them, and calls modifyAddress,
 * which reads those fields to post to /user/updateuser. A successful reply replaces the app's
 * stored AppUser with the one returned under "res".
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerInfoActivity extends SubActivity {
  
	TextView user_addresss;
	TextView name;
	TextView pno;
	/**
	 * These fields hold the last picked values; modifyAddress reads them, so they must be set
	 * before it is called.
	 */
	private String province;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_info);
		user_addresss = (TextView) findViewById(R.id.user_addresss);
		name = (TextView) findViewById(R.id.name);
		pno = (TextView) findViewById(R.id.pno);

	}

	public void onSellerModifyPW(View v) {
		startActivity(new Intent(this, ModifyPWActivity.class));
	}

	

	public void onAddress(View v) {
		startActivityForResult(new Intent(SellerInfoActivity.this,
				AddressInfoActivity.class), 10000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent is ignored.
		if (requestCode == 10000 && data!=null && resultCode == RESULT_OK) {

			province = data.getStringExtra("province");
			// One province value ends handling here, and neither the text nor the server is
			// updated.
			if ("不限".equals(province)) {
				return;
			} else {
				city = data.getStringExtra("city");
				// If the picker returns the same name for province and city, that name is shown
				// once; otherwise both are shown with a space between them.
				if (province.equals(city)) {
					user_addresss.setText(city);
				} else {
					user_addresss.setText(province + " " + city);
				}
				modifyAddress();
			}
		}

	}
	
	
	private void modifyAddress() {
		final AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		final RequestParams params = new RequestParams();

		
		// Expects a logged-in user, because the uid is read from the app's current AppUser.
		params.put("uid", app.getAppUser().getUid());
		params.put("province", province);
		params.put("city", city);

		client.post(getString(R.string.base_url) + "/user/updateuser", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						
						try {
							JSONObject json = new JSONObject(content);
							// org.json's getString coerces values, so both a boolean true and the
							// string "true" pass this check.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>() {
								}.getType();
								AppUser appUser = new Gson().fromJson(
										json.getString("res"), type);
								// The server's copy of the user replaces the local one, so other
								// screens see the updated address.
								app.setAppUser(appUser);
								Toast.makeText(getApplicationContext(),
										getString(R.string.modify_success),
										1000).show();
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000)
										.show();
							}
						} catch (JSONException e) {
							// A body that is not JSON, or a reply missing the "ok", "res" or
							// "message" key, ends here with the same toast as a network failure.
							Toast.makeText(getApplicationContext(), "请求失败",
									1000).show();

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
					}
				});
	}
}
