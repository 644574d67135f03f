/*
 * Settings screen. Logout and password change are offered only to a logged-in user; a guest is
 * sent to the login screen instead.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evtetec.cars.entity.UseforMenu;

/**
 * 设置：关于我们、意见反馈、修改密码、退出登录。
 */
public class SettingActivity extends SubActivity {

	Button setting_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setting_logout = (Button) findViewById(R.id.setting_logout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 未登录时没有退出登录
		setting_logout.setVisibility(app.getAppUser() == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * 关于我们
	 */
	public void onAbout(View v) {
		startActivity(new Intent(this, AboutActivity.class));
	}

	/**
	 * 意见反馈
	 */
	public void onFeedback(View v) {
		startActivity(new Intent(this, FeedbackActivity.class));
	}

	/**
	 * 修改密码（需登录）
	 */
	public void onModifyPW(View v) {
		// A guest gets a toast and the login screen instead of the password form.
		if (app.getAppUser() == null) {
			showToast("亲，你还没有登录");
			replaceAc(LoginActivity.class);
		} else {
			startActivity(new Intent(this, ModifyPWActivity.class));
		}
	}

	/**
	 * 退出登录：清除用户、菜单开关和保存的密码，回到首页
	 */
	public void onLogout(View v) {
		// The user is cleared and the menu reset to a default object. Only the saved password is
		// removed, so LoginActivity still pre-fills the mobile number.
		app.setAppUser(null);
		App.menu = new UseforMenu();
		getSharedPreferences("userInfo", MODE_PRIVATE).edit().remove("password").commit();
		showToast("已退出登录");
		// CLEAR_TOP finishes the screens above an existing home screen, so home is shown for the
		// logged-out state.
		startActivity(new Intent(this, SellerHomeNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
}
