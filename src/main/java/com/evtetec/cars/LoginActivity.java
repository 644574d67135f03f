/*
 * Logs in with mobile and password, then runs a chain of four requests in order: loginuser,
 * querymessagesbyuid, loginrong and querymenu. Each later step moves on to the next one whether it
 * succeeds or fails, so only the loginuser step can stop the chain. The waiting dialog stays up
 * across the whole chain until goHome or an error closes it. The account is saved to the
 * "userInfo" preferences only after a successful login, and onCreate uses those saved values to
 * fill in the fields.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.UseforMenu;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号 + 密码。登录成功后保存账号，取未读消息、聊天token和“我的”菜单开关，再进入首页。
 * 也是进入注册（ChooseRegActivity）和找回密码（FPWStep1Activity）的入口。
 */
public class LoginActivity extends SubActivity {

	EditText login_mobile;
	EditText login_pw;

	private String mobile;
	private String password;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// This is the same preferences file from which SettingActivity's logout removes
		// "password".
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		login_mobile = (EditText) findViewById(R.id.login_mobile);
		login_pw = (EditText) findViewById(R.id.login_pw);

		// 注册成功后带着手机号回来；否则填上次登录的账号
		String pno = getIntent().getStringExtra("pno");
		// A pno passed in from registration takes priority; in that case the password field is
		// left empty.
		if (pno != null && !"".equals(pno)) {
			login_mobile.setText(pno);
		} else {
			login_mobile.setText(sp.getString("mobile", ""));
			login_pw.setText(sp.getString("password", ""));
		}
	}

	/**
	 * 登录
	 */
	public void onLogin(View v) {
		mobile = login_mobile.getText().toString().trim();
		password = login_pw.getText().toString().trim();
		if ("".equals(mobile)) {
			Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(password)) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (checkNet()) {
			// The dialog is closed through mHandler, either in goHome or on an error path.
			// Touching outside it does not dismiss it.
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			login();
		}
	}

	/**
	 * 注册
	 */
	public void onReg(View v) {
		startActivity(new Intent(this, ChooseRegActivity.class));
	}

	/**
	 * 忘记密码
	 */
	public void onForgetPW(View v) {
		startActivity(new Intent(this, FPWStep1Activity.class));
	}

	private void login() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("mobile", mobile);
		p.put("password", password);
		client.post(getString(R.string.base_url) + "/user/loginuser", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// Any "ok" value other than "true" shows the server's message and ends the
					// chain.
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AppUser>() {
						}.getType();
						AppUser appUser = new Gson().fromJson(json.getString("res"), type);
						app.setAppUser(appUser);
						// Saved only after a successful login, so a failed attempt keeps the
						// account that was saved before.
						sp.edit().putString("mobile", mobile).putString("password", password).commit();
						// The dialog stays open here; it is closed at the end of the chain in
						// goHome.
						checkMsg();
					} else {
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(0);
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取用户未读消息数，之后取聊天token
	 */
	private void checkMsg() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// Depends on login() having called setAppUser before this request.
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/user/querymessagesbyuid", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						// "res" holds a JSON object as a string; its "messages" value becomes the
						// user's message count.
						JSONObject res = new JSONObject(json.getString("res"));
						app.getAppUser().setMsg(res.getString("messages"));
					}
				} catch (JSONException e) {
				}
				// Called after the try block, so the next step runs whether or not the reply could
				// be parsed.
				getToken();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				getToken();
			}
		});
	}

	/**
	 * 取融云token，之后取菜单开关（取不到token也继续）
	 */
	private void getToken() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		AppUser user = app.getAppUser();
		p.put("uid", user.getUid());
		p.put("photo", user.getPhoto());
		// The name is sent when it is non-empty; otherwise the mobile number is sent in its place.
		if (user.getName() != null && !"".equals(user.getName())) {
			p.put("name", user.getName());
		} else {
			p.put("mobile", user.getMobile());
		}
		client.post(getString(R.string.base_url) + "/user/loginrong", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						// The token must be stored on the user first, because setTokenFromLogin
						// reads it from there.
						app.getAppUser().setToken(json.getString("res"));
						app.setTokenFromLogin();
					}
				} catch (JSONException e) {
				}
				getMenu();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				getMenu();
			}
		});
	}

	/**
	 * 取“我的”页面各菜单的开关（enable/disable）放入App.menu，之后进入首页（取不到时保留原值）
	 */
	private void getMenu() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/user/querymenu", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						// Replaces the static menu object. If the request fails or the reply is
						// rejected, the previous menu stays: either App's default or the one reset
						// at logout.
						App.menu = new Gson().fromJson(json.getString("res"), UseforMenu.class);
					}
				} catch (JSONException e) {
				}
				goHome();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				goHome();
			}
		});
	}

	/**
	 * 进入首页；清掉其上的页面，首页按登录后的身份重建
	 */
	private void goHome() {
		mHandler.sendEmptyMessage(0);
		Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
		// If the home screen is already on the stack, CLEAR_TOP finishes the screens above it.
		// With the standard launch mode, that home instance is also recreated.
		startActivity(new Intent(this, SellerHomeNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
}
