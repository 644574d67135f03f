/*
 * Shows the company linked to the current user and the review state of their salesperson
 * application, with a button to apply again. onCreate reads the AppUser held by the inherited app
 * object and sets the tip panel from its status. onRebt posts the user's uid to /user/repassuser;
 * it closes the screen when the server replies ok, and otherwise shows the server's message or the
 * parse error.
 */
package com.evtetec.cars;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeVertifyInfoActivity extends SubActivity {
	LinearLayout nopass_top_tip;
	Button rebt;
	TextView title, com_name, contact_name, top_tip_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employee_vertify_info);
		title = (TextView) findViewById(R.id.title);
		com_name = (TextView) findViewById(R.id.com_name);
		contact_name = (TextView) findViewById(R.id.contact_name);
		top_tip_info = (TextView) findViewById(R.id.top_tip_info);
		nopass_top_tip = (LinearLayout) findViewById(R.id.nopass_top_tip);
		rebt = (Button) findViewById(R.id.rebt);
		com_name.setText(app.getAppUser().getCompanyName());
		contact_name.setText(app.getAppUser().getCompanyName());
		// Statuses are compared as "pass".equals(...), so a null or unknown status matches no
		// branch and the panel keeps its layout default. "nopass" and "noreview" both show the
		// panel, each with its own tip text.
		if ("pass".equals(app.getAppUser().getStatus())) {
			nopass_top_tip.setVisibility(View.GONE);
		} else if ("nopass".equals(app.getAppUser().getStatus())) {
			nopass_top_tip.setVisibility(View.VISIBLE);
			top_tip_info.setText("你的业务员申请未通过，请重新申请。");
		} else if ("noreview".equals(app.getAppUser().getStatus())) {
			top_tip_info.setText("你的业务员申请正在审核中，请耐心等待。");
			nopass_top_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the uid is sent; the server decides whether the reapplication is accepted.
	 */
	public void onRebt(View v) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/user/repassuser", p,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// finish() runs before the toast, but the toast uses the
								// application context, so it still appears after the activity
								// closes.
								finish();

								Toast.makeText(getApplicationContext(), "提交成功",
										1000).show();
								mHandler.sendEmptyMessage(0);
							} else {
								mHandler.sendEmptyMessage(0);
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(0);
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}
}
