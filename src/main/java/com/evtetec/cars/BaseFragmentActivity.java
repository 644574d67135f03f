/*
 * Base for the screens. onCreate caches the App. Before a request, subclasses create and show the
 * WaitingDialog in pd; the response code then sends any message to mHandler, which closes the
 * dialog. checkNet records availability in App.isNetOk and shows a toast when offline.
 * checkSensitiveWord sends a field's text to the server's word filter when the field loses focus.
 */
package com.evtetec.cars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.NetTool;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every screen: the App, the waiting dialog, a handler that closes it, toasts and the
 * network check.
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected App app;
	protected WaitingDialog pd;
	/** Any message closes the waiting dialog. */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app is only set here, so a subclass must call super.onCreate before it uses app.
		app = (App) getApplication();
	}

	protected boolean checkNet() {
		// When it returns false, callers skip their request; the toast has already been shown
		// here.
		if (NetTool.isNetworkAvailable(getBaseContext())) {
			app.isNetOk = true;
			return true;
		}
		app.isNetOk = false;
		Toast.makeText(getBaseContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
		return false;
	}

	public void showToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	protected void replaceAc(Class<?> cls) {
		// No flags are added, so the current screen stays on the back stack under the new one.
		startActivity(new Intent(this, cls));
	}

	/** When the field loses focus its text is checked on the server; a forbidden word is cleared. */
	protected void checkSensitiveWord(final EditText edit) {
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String word = edit.getText().toString().trim();
				// Only acts when the field loses focus and its trimmed text is not empty.
				if (hasFocus || word.length() == 0) {
					return;
				}
				RequestParams p = new RequestParams();
				p.put("word", word);
				AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
						getString(R.string.base_url) + "/user/filterword", p,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								try {
									// Only an explicit "false" clears the field. A "true" reply,
									// any other value, a malformed reply or a failed request all
									// leave the text as it is.
									if ("false".equals(new JSONObject(content).getString("ok"))) {
										showToast("不能含有敏感字!");
										edit.setText("");
									}
								} catch (JSONException e) {
								}
							}
						});
			}
		});
	}
}
