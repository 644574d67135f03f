/*
 * Drives the assets screens through Robolectric as a logged-in user and checks what the screens
 * and toasts show. The first test adds a withdrawal account, sees a short card number rejected
 * before a full one is accepted, and then reopens the account screen to find it masked and
 * read-only. The second test walks the points ledger into one exchange's detail and then into the
 * rules page. Each check waits on shown text, because the screens fill in after their requests
 * return.
 */
package com.evtetec.cars.agency;

import static org.junit.Assert.assertEquals;

import com.evtetec.cars.R;
import com.evtetec.cars.capital.AccountActivity;
import com.evtetec.cars.capital.ChangeDetailActivity;
import com.evtetec.cars.capital.MyCapitalActivity;
import com.evtetec.cars.capital.TBRulesActivity;
import com.evtetec.cars.capital.TongBaoActivity;
import com.evtetec.cars.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** G4 my assets and the withdrawal account; G5 the points ledger, an exchange in detail and the rules. */
public class CapitalTest extends ScreenTest {

	@Test
	public void withdrawalAccountIsAddedAndShownMasked() throws Exception {
		loginAs("13800000003");
		ActivityController<MyCapitalActivity> c = Robolectric.buildActivity(MyCapitalActivity.class).setup();
		MyCapitalActivity capital = c.get();
		// Waiting for this seeded value makes sure the screen has loaded before its account row is
		// tapped.
		waitFor(capital, "300");
		tap(capital, R.id.rlAccount);
		AccountActivity account = next(capital, AccountActivity.class);
		waitFor(account, "提现账户用于接收余额提现");
		type(account, R.id.edtBank, "中国银行天津分行");
		type(account, R.id.edtAccount, "621");
		type(account, R.id.edtName, "张经理");
		tap(account, "提交");
		// The three-digit number is answered with a toast and the screen stays open, so the same
		// field can be retyped.
		assertEquals("请输入合法的卡号", toast());
		type(account, R.id.edtAccount, "6217000012345678");
		tap(account, "提交");
		idleUntil(account::isFinishing);

		// Pausing and resuming the controller kept from setup lets the capital screen show the
		// saved account; the masked text keeps the last four digits, 5678.
		c.pause().resume();
		waitFor(capital, "****5678");
		tap(capital, R.id.rlAccount);
		AccountActivity shown = next(capital, AccountActivity.class);
		// A saved account is shown again with its number field disabled.
		assertEquals(false, shown.findViewById(R.id.edtAccount).isEnabled());
		waitFor(shown, "中国银行天津分行");
	}

	@Test
	public void pointsLedgerExchangeDetailAndRules() throws Exception {
		loginAs("13800000003");
		MyCapitalActivity capital = open(MyCapitalActivity.class);
		tap(capital, R.id.rlTB2);
		TongBaoActivity points = next(capital, TongBaoActivity.class);
		waitFor(points, "新用户注册");
		waitFor(points, "300");
		tap(points, R.id.rlOut);
		waitFor(points, "积分兑换");
		// tapItem counts header rows in the position it is given.
		tapItem((XListView) points.findViewById(R.id.xListView), 1);
		ChangeDetailActivity change = next(points, ChangeDetailActivity.class);
		waitFor(change, "YT9876543210");
		waitFor(change, "兑换成功");

		tap(points, R.id.fragment_Invoice);
		TBRulesActivity rules = next(points, TBRulesActivity.class);
		waitFor(rules, "购车时10通宝抵1元");
	}
}
