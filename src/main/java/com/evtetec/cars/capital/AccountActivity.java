/*
 * Lets the user enter a bank, account number and account holder name and submit them, or shows an
 * existing account read-only when one is passed in. initView binds the views, fills them from the
 * passed AccountEntity if there is one, and always requests the explanatory text through getDesc.
 * Tapping the button runs onClick's checks, and then commit posts the entry. Replies from both
 * requests reach mHandler, which cancels the progress dialog pd each time and, on message 2,
 * confirms and closes the screen.
 */
package com.evtetec.cars.capital;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.AccountEntity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends SubActivity implements View.OnClickListener {

	private Button btnPay;
	private EditText edtBank;
	private EditText edtAccount;
	private EditText edtName;
	private TextView tvDesc;
	private TextView tvContent;
	private AccountEntity entity;
	/**
	 * Overrides dispatchMessage, so every message runs here directly. Only what 2 has its own
	 * branch; any other value, such as 0, falls through just to cancel pd when it is showing.
	 * Created as a field with the no-argument constructor, it is bound to the looper of the thread
	 * that builds the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				Toast.makeText(AccountActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}
				break;
			}
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		initView();
	}

	private void initView() {
		btnPay = (Button) findViewById(R.id.btnPay);
		edtBank = (EditText) findViewById(R.id.edtBank);
		edtAccount = (EditText) findViewById(R.id.edtAccount);
		edtName = (EditText) findViewById(R.id.edtName);
		tvDesc = (TextView) findViewById(R.id.tvDesc);
		tvContent = (TextView) findViewById(R.id.tvContent);
		btnPay.setOnClickListener(this);
		// With a "data" extra the screen becomes read-only: the fields are filled from the entity,
		// the submit button is hidden and editing is disabled, so onClick and commit cannot be
		// reached.
		if (getIntent().hasExtra("data")) {
			entity = (AccountEntity) getIntent().getSerializableExtra("data");
			edtBank.setText(entity.getAccountBank());
			edtName.setText(entity.getAccountName());
			edtAccount.setText(entity.getAccountNo());
			btnPay.setVisibility(View.GONE);
			edtBank.setEnabled(false);
			edtName.setEnabled(false);
			edtAccount.setEnabled(false);
		}
		// Runs in both modes, so the description texts load whether or not an account was passed
		// in.
		getDesc();
	}

	private void getDesc() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// Sends no parameters. A reply whose ok is the string "true" fills tvDesc and tvContent
		// from res.balanceDesc and res.balanceDetail, while any other ok or unparsable JSON only
		// posts 0 to cancel the dialog.
		client.post(getString(R.string.base_url) + "/v3_1/balance/desc", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								tvDesc.setText(json.getJSONObject("res")
										.getString("balanceDesc"));
								tvContent.setText(json.getJSONObject("res")
										.getString("balanceDetail"));
							} else {
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(AccountActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	@Override
	public void onClick(View view) {
		// Checks stop at the first failure, in this order: bank empty, account empty, account
		// shorter than 4 characters, name empty. For example, an account "123" is rejected with
		// the invalid-number toast, while "1234" passes on to the name check.
		if (edtBank.getText().toString().equals("")) {
			Toast.makeText(this, "请输入卡号所在的开户行", Toast.LENGTH_SHORT).show();
			return;
		} else if (edtAccount.getText().toString().equals("")) {
			Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
			return;
		} else if (edtAccount.getText().toString().length() < 4) {
			Toast.makeText(this, "请输入合法的卡号", Toast.LENGTH_SHORT).show();
			return;
		} else if (edtName.getText().toString().equals("")) {
			Toast.makeText(this, "请输入帐户名", Toast.LENGTH_SHORT).show();
			return;
		} else {
			commit();
		}
	}

	private void commit() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// Each value is trimmed before sending, and the uid comes from the user held by app.
		p.put("uid", app.getAppUser().getUid());
		p.put("accountName", edtName.getText().toString().trim());
		p.put("accountBank", edtBank.getText().toString().trim());
		p.put("accountNo", edtAccount.getText().toString().trim());
		client.post(getString(R.string.base_url) + "/v3_1/balance/account/add",
				p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// Success posts 2, whose handler branch toasts and finishes the
							// activity. When ok is not "true", the server's message field is shown
							// instead and the screen stays open.
							if ("true".equals(json.getString("ok"))) {
								mHandler.sendEmptyMessage(2);
							} else {
								mHandler.sendEmptyMessage(0);
								Toast.makeText(AccountActivity.this,
										json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(AccountActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				});
	}
}
