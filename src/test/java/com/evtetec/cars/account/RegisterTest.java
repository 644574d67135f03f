/*
 * Registers three kinds of account, each flow starting with a captcha and then an SMS code from
 * the server. The buyer goes from the login screen through the chooser, fills a second step with
 * spinners and an invite code, and then logs in. The dealer is logged in straight after
 * registering. The salesman enters a company invite code on one screen and finishes on a second.
 * pick() selects spinner entries by their text, and the refusal test shows each gate stopping the
 * flow.
 */
package com.evtetec.cars.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.evtetec.cars.App;
import com.evtetec.cars.ChooseRegActivity;
import com.evtetec.cars.EmployeeReg2Activity;
import com.evtetec.cars.EmployeeRegActivity;
import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerHomeNewActivity;
import com.evtetec.cars.SellerRegActivity;
import com.evtetec.cars.UserRegActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** A6: register a buyer, a car dealer and a salesman from the login screen's registration chooser. */
public class RegisterTest extends AccountBase {

	@Test
	public void buyerRegistersThenLogsIn() {
		LoginActivity start = open(LoginActivity.class);
		tap(start, "注册");
		ChooseRegActivity choose = next(start, ChooseRegActivity.class);
		tap(choose, "我是买家");
		UserRegActivity a = next(choose, UserRegActivity.class);
		captchaShown(a);
		type(a, R.id.reg_pno, "13900000001");
		// The drawn code is lower-cased here, and the flow still has to pass.
		type(a, R.id.nuedit, last("captchas", "code").toLowerCase());
		tap(a, R.id.nextbt);
		idleUntil(() -> a.findViewById(R.id.rlreg).isShown());
		// The hint repeats the mobile typed on the first step.
		assertEquals("请输入 13900000001 收到的短信验证码", text(a, R.id.tx));
		type(a, R.id.reg_code, last("smscodes", "content"));
		tap(a, R.id.nextbt1);
		// Step 2 is checked right after the tap with no wait, because the SMS code is compared
		// without a further server reply.
		assertTrue(a.findViewById(R.id.step_2).isShown());
		type(a, R.id.reg_setting_pw, "abc123");
		type(a, R.id.reg_pw_re, "abc123");
		type(a, R.id.reg_name, "赵新买家");
		pick(a, R.id.province_spinner, "江苏");
		pick(a, R.id.city_spinner, "苏州");
		tap(a, "我有邀请码");
		type(a, R.id.reg_pno_step2_edit_code, "GDCH20002");
		tap(a, R.id.reg_over);
		idleUntil(a::isFinishing);

		JsonObject u = server.store().get("users", "mobile", "13900000001");
		assertEquals("appbuyer", u.get("userType").getAsString());
		// The invite code GDCH20002 makes user 10004 the new buyer's referrer.
		assertEquals("10004", u.get("referrer").getAsString());
		assertEquals("苏州", u.get("city").getAsString());
		logIn(next(a, LoginActivity.class), "13900000001", "abc123");
		assertEquals("赵新买家", App.getApp().getAppUser().getName());
	}

	@Test
	public void registrationRefusesWrongCaptchaTakenMobileAndWrongSmsCode() {
		UserRegActivity a = open(UserRegActivity.class);
		captchaShown(a);
		type(a, R.id.reg_pno, "13800000001");
		// A code that does not match the drawn captcha is refused at once, before any request.
		type(a, R.id.nuedit, "????");
		tap(a, R.id.nextbt);
		assertEquals("验证码输入有误!", toast());

		type(a, R.id.nuedit, last("captchas", "code"));
		tap(a, R.id.nextbt);
		// The captcha now matches, but 13800000001 is already a user, so the refusal arrives with
		// the server's reply.
		idleUntil(() -> "该手机号已注册".equals(toast()));
		assertEquals("该手机号已注册", toast());

		type(a, R.id.reg_pno, "13900000001");
		tap(a, R.id.nextbt);
		idleUntil(() -> a.findViewById(R.id.rlreg).isShown());
		// Always types a code different from the one sent: 000000, or 111111 when 000000 was the
		// code drawn.
		type(a, R.id.reg_code, "000000".equals(last("smscodes", "content")) ? "111111" : "000000");
		tap(a, R.id.nextbt1);
		// The wrong code keeps the flow on step 1.
		assertTrue(!a.findViewById(R.id.step_2).isShown());
	}

	@Test
	public void carDealerRegistersAndIsLoggedIn() {
		SellerRegActivity a = open(SellerRegActivity.class);
		captchaShown(a);
		type(a, R.id.reg_seller_pno, "13900000002");
		type(a, R.id.nuedit, last("captchas", "code"));
		tap(a, R.id.nextbt);
		idleUntil(() -> a.findViewById(R.id.rlreg).isShown());
		type(a, R.id.reg_seller_code, last("smscodes", "content"));
		type(a, R.id.reg_seller_pw, "abc123");
		tap(a, R.id.nextbt1);
		// The screen starts another screen once registered, so the wait is for that start rather
		// than for the screen to finish.
		idleUntil(() -> peek(a) != null);

		assertEquals("cardealer", App.getApp().getAppUser().getUserType());
		assertEquals("13900000002", App.getApp().getAppUser().getMobile());
		// The server gives every new dealer an invite code of its own.
		assertNotNull(server.store().get("users", "mobile", "13900000002").get("inviteCode"));
	}

	@Test
	public void salesmanRegistersWithTheCompanysInviteCode() {
		EmployeeRegActivity a = open(EmployeeRegActivity.class);
		type(a, R.id.invite_code, "HTQC20001");
		// Typing the invite code alone looks up the company; the company box shows when that reply
		// arrives.
		idleUntil(() -> a.findViewById(R.id.log_layout).isShown());
		assertEquals("公司：天津恒通汽车贸易有限公司", text(a, R.id.com_info_1));
		tap(a, R.id.sure);
		EmployeeReg2Activity b = next(a, EmployeeReg2Activity.class);
		captchaShown(b);
		pick(b, R.id.province_spinner, "天津");
		type(b, R.id.reg_pno, "13900000003");
		type(b, R.id.nuedit, last("captchas", "code"));
		tap(b, R.id.bt3);
		// The code request is answered later, so the test waits for the code row and lets the
		// remaining replies land.
		idleUntil(() -> last("smscodes", "content") != null);
		settle();
		type(b, R.id.reg_seller_code, last("smscodes", "content"));
		type(b, R.id.reg_pw, "abc123");
		type(b, R.id.reg_pw_re, "abc123");
		type(b, R.id.reg_name, "孙销售");
		tap(b, R.id.over);
		idleUntil(b::isFinishing);

		JsonObject u = server.store().get("users", "mobile", "13900000003");
		assertEquals("salesman", u.get("userType").getAsString());
		assertEquals("C20001", u.get("companyId").getAsString());
		// A new salesman waits for review, and the next screen receives the mobile in the "pno"
		// extra.
		assertEquals("noreview", u.get("status").getAsString());
		assertEquals("13900000003", started(b).getStringExtra("pno"));
	}

	/** Chooses an entry of a spinner as the user does in its list. */
	private static void pick(android.app.Activity a, int id, String item) {
		// Matches entries by equality with their text, in list order, and stops at the first
		// match.
		Spinner s = (Spinner) a.findViewById(id);
		for (int i = 0; i < s.getCount(); i++) {
			if (item.equals(s.getItemAtPosition(i))) {
				s.setSelection(i);
				// The spinner's selection callback runs through the main looper, so it has to
				// settle before the next pick reads the dependent spinner.
				settle();
				return;
			}
		}
		// Fails with the missing entry's name when no position matches.
		throw new AssertionError("no " + item + " in spinner");
	}
}
