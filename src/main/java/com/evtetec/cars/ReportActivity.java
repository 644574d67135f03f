/*
 * Lets a user report a listing, whose aid comes from the launching intent, by picking one of four
 * reason buttons and typing details. It then posts uid, aid, reason and details to base_url +
 * "/user/report". The title asks about a buy request when the intent's is_from_need flag is true,
 * and about a car listing otherwise. On success it shows a toast and closes the screen.
 */
package com.evtetec.cars;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends SubActivity {
	private RadioButton rbt_1, rbt_2, rbt_3, rbt_4, select_rbt;
	private String aid;
	private EditText resean2;
	private String resean1;
	private TextView report_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);

		aid = getIntent().getStringExtra("aid");
		rbt_1 = (RadioButton) findViewById(R.id.rbt_1);
		rbt_2 = (RadioButton) findViewById(R.id.rbt_2);
		rbt_3 = (RadioButton) findViewById(R.id.rbt_3);
		rbt_4 = (RadioButton) findViewById(R.id.rbt_4);
		rbt_1.setOnClickListener(reasonSelectListener);
		rbt_2.setOnClickListener(reasonSelectListener);
		rbt_3.setOnClickListener(reasonSelectListener);
		rbt_4.setOnClickListener(reasonSelectListener);
		resean2 = (EditText) findViewById(R.id.resean2);
		report_title = (TextView) findViewById(R.id.report_title);
		boolean is_from_need = this.getIntent().getBooleanExtra(
				"is_from_need", false);
		if (is_from_need)
			report_title.setText("确定举报此条求购信息 ？");
		else
			report_title.setText("确定举报此条车源信息 ？");
	}

	/**
	 * Unchecks the previous choice before checking the tapped button, so only one stays checked,
	 * and keeps its label as the reason text.
	 */
	private View.OnClickListener reasonSelectListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (select_rbt != null)
				select_rbt.setChecked(false);

			select_rbt = (RadioButton) v;
			select_rbt.setChecked(true);
			resean1 = select_rbt.getText().toString();

		}
	};

	public void onReport(View v) {
		// Details are required, and input that is empty after trimming stops here with a prompt;
		// picking a reason is not checked.
		if ("".equals(resean2.getText().toString().trim())) {
			showToast("请输入举报的详细内容");
			return;
		}
		report();
	}

	protected void report() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("aid", aid);
		// reportdesc is the label of the last reason button tapped, and reportdetail is the
		// trimmed text.
		p.put("reportdesc", resean1);
		p.put("reportdetail", resean2.getText().toString().trim());
		client.post(getString(R.string.base_url) + "/user/report", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// mHandler gets message 0 before the reply is parsed, on success and
						// failure alike.
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							// Only ok equal to "true" closes the screen; otherwise the server's
							// message is shown and the user can send again.
							if ("true".equals(json.getString("ok"))) {
								showToast("已举报");
								finish();
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										1000).show();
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
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
					}
				});
	}

}
