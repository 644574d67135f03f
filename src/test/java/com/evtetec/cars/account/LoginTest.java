/*
 * Logs in through the login screen and checks what the app keeps: the uid, the chat token the
 * server stored for that uid, the menu switches, and the start of the home screen. The second test
 * stays on the screen. An empty mobile is refused at once, and a wrong password is refused only
 * after a server reply; no user is kept and the screen stays open.
 */
package com.evtetec.cars.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtetec.cars.App;
import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerHomeNewActivity;

import org.junit.Test;

/** A5: log in from the login screen the account tab opens for guests. */
public class LoginTest extends AccountBase {

	@Test
	public void loginKeepsUserChatTokenAndMenuSwitches() {
		LoginActivity a = open(LoginActivity.class);
		logIn(a, "13800000003", "123456");

		App app = App.getApp();
		assertEquals("10003", app.getAppUser().getUid());
		assertEquals(field("chattokens", "10003", "token"), app.getAppUser().getToken());
		assertEquals("enable", App.menu.getAgency());
		assertEquals("disable", App.menu.getLottery());
		assertEquals(SellerHomeNewActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void loginRefusesEmptyMobileAndWrongPassword() {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.login_mobile, "");
		tap(a, "登录");
		assertEquals("手机号不能为空", toast());

		type(a, R.id.login_mobile, "13800000003");
		type(a, R.id.login_pw, "654321");
		tap(a, "登录");
		idleUntil(() -> "用户名或密码错误".equals(toast()));
		assertEquals("用户名或密码错误", toast());
		assertNull(App.getApp().getAppUser());
		assertTrue(!a.isFinishing());
	}
}
