/*
 * Drives the settings screen's rows. About shows a version ending in 1.0, feedback stores a
 * suggestion together with the user's mobile, and logging out clears the app's user and menu
 * switches and starts the home screen. The password test shows that a wrong old password leaves
 * the stored password unchanged and that the right one replaces it.
 */
package com.evtetec.cars.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evtetec.cars.AboutActivity;
import com.evtetec.cars.App;
import com.evtetec.cars.FeedbackActivity;
import com.evtetec.cars.ModifyPWActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerHomeNewActivity;
import com.evtetec.cars.SettingActivity;

import org.junit.Test;

/** A8: the settings screen of the account tab: about, feedback, password change, log out. */
public class SettingsTest extends AccountBase {

	@Test
	public void aboutFeedbackAndLogOut() throws Exception {
		loginAs("13800000001");
		SettingActivity a = open(SettingActivity.class);
		tap(a, "关于我们");
		AboutActivity about = next(a, AboutActivity.class);
		assertEquals(true, text(about, R.id.version).endsWith("1.0"));

		tap(a, "意见反馈");
		FeedbackActivity f = next(a, FeedbackActivity.class);
		type(f, R.id.suggestion_desc, "希望增加车源对比功能");
		type(f, R.id.suggestion_contact, "wang@example.com");
		tap(f, "提交");
		idleUntil(f::isFinishing);
		assertEquals("希望增加车源对比功能", last("suggestions", "desc"));
		// The mobile is not typed; feedback takes it from the logged-in user.
		assertEquals("13800000001", last("suggestions", "mobile"));
		assertEquals("wang@example.com", last("suggestions", "contact"));

		tap(a, "退出登录");
		// Logging out takes effect within the tap, with no server wait.
		assertNull(App.getApp().getAppUser());
		assertNull(App.menu.getAgency());
		assertEquals(SellerHomeNewActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void passwordChangeChecksTheOldPassword() throws Exception {
		loginAs("13800000001");
		SettingActivity a = open(SettingActivity.class);
		tap(a, "修改密码");
		ModifyPWActivity m = next(a, ModifyPWActivity.class);
		type(m, R.id.old_pw, "000000");
		type(m, R.id.new_pw, "abc123");
		type(m, R.id.new_pw_re, "abc123");
		tap(m, "确认修改");
		idleUntil(() -> "原密码错误".equals(toast()));
		// The refused change leaves the seeded password in place.
		assertEquals("123456", field("users", "10001", "password"));

		// Only the old password is retyped; both new fields keep abc123 from the first try.
		type(m, R.id.old_pw, "123456");
		tap(m, "确认修改");
		idleUntil(m::isFinishing);
		assertEquals("abc123", field("users", "10001", "password"));
	}
}
