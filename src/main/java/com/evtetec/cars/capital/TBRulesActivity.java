/*
 * Fetches the integral rules text from the server, sending no parameters, and shows it in one text
 * view; a reply that is not ok shows the server's message instead.
 */
package com.evtetec.cars.capital;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TBRulesActivity extends SubActivity {

	private TextView tvRules;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);
		initView();
	}

	private void initView() {
		tvRules = (TextView) findViewById(R.id.tvRules);
		getRules();
	}
	
	private void getRules(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		client.post(this.getString(R.string.base_url) + "/v2_0/rule/getintegraltext", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// An unparsable reply, or one whose res lacks content, leaves the view
					// unchanged and shows no toast.
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						tvRules.setText(json.getJSONObject("res").getString("content"));
					} else {
						Toast.makeText(TBRulesActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Network failures, unlike parse errors, do show a generic toast.
				Toast.makeText(TBRulesActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
