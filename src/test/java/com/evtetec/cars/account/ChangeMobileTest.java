/*
 * Changes the logged-in user's mobile through two screens: the number entry screen with its
 * confirmation dialog, then the SMS-code screen it starts. The first test checks both the server's
 * user row and the app's current user afterwards. The second test covers two refusals: a number
 * equal to the current one is stopped on the entry screen, while a taken number gets past it and
 * is refused only after the code screen opens.
 */
package com.evtetec.cars.account;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.evtetec.cars.App;
import com.evtetec.cars.EnsureMPNOActivity;
import com.evtetec.cars.ModifyPNOActivity;
import com.evtetec.cars.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A12: change the account's mobile number with an SMS code sent to the new one. */
public class ChangeMobileTest extends AccountBase {

	@Test
	public void newMobileIsConfirmedBySmsAndStored() throws Exception {
		loginAs("13800000002");
		ModifyPNOActivity a = open(ModifyPNOActivity.class);
		assertEquals("13800000002", text(a, R.id.pno));
		type(a, R.id.new_pno, "13900000022");
		tap(a, "下一步");
		Dialog d = ShadowDialog.getLatestDialog();
		tap(d.getWindow().getDecorView(), "确定");
		EnsureMPNOActivity e = next(a, EnsureMPNOActivity.class);
		// Nothing is tapped to send the SMS, so the code screen requests it as it opens; the test
		// waits for a code row and lets later replies land before reading it.
		idleUntil(() -> last("smscodes", "content") != null);
		settle();
		type(e, R.id.reg_seller_code, last("smscodes", "content"));
		tap(e, "确认更换");
		idleUntil(e::isFinishing);

		assertEquals("13900000022", field("users", "10002", "mobile"));
		assertEquals("13900000022", App.getApp().getAppUser().getMobile());
	}

	@Test
	public void sameOrTakenMobileIsRefused() throws Exception {
		loginAs("13800000002");
		ModifyPNOActivity a = open(ModifyPNOActivity.class);
		type(a, R.id.new_pno, "13800000002");
		tap(a, "下一步");
		assertEquals("新手机号不能与当前手机号相同", toast());

		type(a, R.id.new_pno, "13800000003");
		tap(a, "下一步");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		next(a, EnsureMPNOActivity.class);
		// The taken-number refusal is a toast that arrives with a server reply, so the test waits
		// for it instead of reading it at once.
		idleUntil(() -> "该手机号已被注册".equals(toast()));
		assertEquals("该手机号已被注册", toast());
	}
}
