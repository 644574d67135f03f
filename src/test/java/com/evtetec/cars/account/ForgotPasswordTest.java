/*
 * Resets a forgotten password on one screen that reveals its steps in turn: mobile and captcha,
 * then the SMS code, then the new password typed twice. The first test checks the stored password
 * and then logs in with it on the login screen started next. The second test shows that an
 * unregistered number stops at the first step with a toast.
 */
package com.evtetec.cars.account;

import static org.junit.Assert.assertEquals;


import com.evtetec.cars.App;
import com.evtetec.cars.FPWStep1Activity;
import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.R;

import org.junit.Test;

/** A7: reset a forgotten password from the login screen, then log in with the new one. */
public class ForgotPasswordTest extends AccountBase {

	@Test
	public void resetPasswordThenLogInWithIt() {
		LoginActivity login = open(LoginActivity.class);
		tap(login, "忘记密码？");
		FPWStep1Activity a = next(login, FPWStep1Activity.class);
		captchaShown(a);
		type(a, R.id.reg_seller_pno, "13800000002");
		type(a, R.id.nuedit, last("captchas", "code"));
		tap(a, R.id.nextbt1);
		// The SMS-code area only becomes visible after the server has accepted the captcha and
		// mobile, so its visibility shows that a code row now exists.
		idleUntil(() -> a.findViewById(R.id.llz).isShown());
		type(a, R.id.reg_seller_code, last("smscodes", "content"));
		tap(a, R.id.nextbt);
		type(a, R.id.new_pw, "newpw88");
		type(a, R.id.new_pw_re, "newpw88");
		tap(a, R.id.finsh);
		idleUntil(a::isFinishing);
		assertEquals("newpw88", field("users", "10002", "password"));

		logIn(next(a, LoginActivity.class), "13800000002", "newpw88");
		assertEquals("10002", App.getApp().getAppUser().getUid());
	}

	@Test
	public void unregisteredMobileGetsNoCode() {
		FPWStep1Activity a = open(FPWStep1Activity.class);
		captchaShown(a);
		type(a, R.id.reg_seller_pno, "13900000009");
		type(a, R.id.nuedit, last("captchas", "code"));
		tap(a, R.id.nextbt1);
		idleUntil(() -> "该手机号未注册".equals(toast()));
		assertEquals("该手机号未注册", toast());
	}
}
