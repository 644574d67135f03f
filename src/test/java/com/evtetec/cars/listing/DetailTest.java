/*
 * Drives the car detail and buy-request detail screens against the test server's seeded data and
 * checks what they show and write back. Each test starts a screen with the extras its caller would
 * pass and waits for the replies to fill the views. It then taps through the screen and checks the
 * started intents and the server's store.
 */
package com.evtetec.cars.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.evtetec.cars.App;
import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.NeedDetailActivity;
import com.evtetec.cars.PublicNeedNewActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.ReportActivity;
import com.evtetec.cars.capital.VipCarDetailActivity;
import com.evtetec.cars.entity.AppAuto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DetailTest extends ListingTestBase {

	/**
	 * Builds the intent a list row would send to open a car, carrying the car's aid and the uid
	 * extra.
	 */
	static Intent car(String aid, String uid) {
		return new Intent(RuntimeEnvironment.getApplication(), VipCarDetailActivity.class).putExtra("aid", aid).putExtra("uid", uid);
	}

	/** L5: a buyer opens a car from a list: details, the seller's other cars, favourite on and off, contact sheet, report. */
	@Test
	public void carDetailFavouriteContactAndReport() throws Exception {
		loginAs("13800000001");
		VipCarDetailActivity d = start(VipCarDetailActivity.class, car("30001", "10003"));
		ListView others = d.findViewById(R.id.listview);
		// One other car is expected, 30002; the car on display, 30001, is not among them.
		waitFor(() -> rows(others).size() == 1);
		assertEquals("宝马 宝马X5", text(d, R.id.title));
		assertEquals("72.50万元", text(d, R.id.yuan_price));
		assertEquals("30002", ((AppAuto) rows(others).get(0)).getAid());

		// The first tap stores one favourite row for buyer 10001 and car 30001, and the second
		// removes it, leaving the stores table empty.
		tap(d, R.id.fav_rbt);
		assertEquals(1, server.store().where("stores", s -> "10001".equals(s.get("uid").getAsString())
				&& "30001".equals(s.get("aid").getAsString())).size());
		tap(d, R.id.fav_rbt);
		assertTrue(server.store().all("stores").isEmpty());

		// The phone row exists only once the contact sheet is open; tapping it starts a dial
		// intent whose data is tel: plus the shown number.
		tap(d, "电话联系");
		assertEquals("022-66660001", text(d, R.id.tel));
		tap(d, R.id.tel_layout);
		assertEquals("tel:022-66660001", started(d).getDataString());

		// Report sits behind the 更多 menu, so both taps are needed before next can start the report
		// screen from the detail's intent.
		tap(d, "更多");
		tap(d, "举报");
		assertEquals("30001", next(d, ReportActivity.class).getIntent().getStringExtra("aid"));
	}

	/** L5: a guest sees the car but is sent to log in to contact the seller or keep the car. */
	@Test
	public void guestIsAskedToLogIn() {
		((App) RuntimeEnvironment.getApplication()).setAppUser(null);
		// The app user was cleared above, so contact and favourite stay behind login.
		VipCarDetailActivity d = start(VipCarDetailActivity.class, car("30003", "10004"));
		waitFor(() -> text(d, R.id.title).equals("丰田 普拉多"));
		tap(d, "登录后联系卖家");
		next(d, LoginActivity.class);
	}

	/** L6: a buy request's detail; the publisher's own request offers modify. */
	@Test
	public void needDetailAndOwnNeedModify() throws Exception {
		// Request 40002 is opened before any login, as a stranger sees it.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NeedDetailActivity.class).putExtra("aid", "40002").putExtra("uid", "10004");
		NeedDetailActivity other = start(NeedDetailActivity.class, i);
		waitFor(() -> text(other, R.id.need_place).equals("提车地区：上海 上海"));
		assertEquals("2024款 宝马 宝马X5 2024款 xDrive40i M运动套装", text(other, R.id.need_title));
		assertEquals("赵老板", text(other, R.id.need_seller_name));

		loginAs("13800000001");
		// Keeps uid from the first intent and swaps in the buyer's own request 40001 with is_del
		// true, the way the publisher's own request is opened.
		NeedDetailActivity own = start(NeedDetailActivity.class,
				new Intent(i).putExtra("aid", "40001").putExtra("is_del", true));
		waitFor(() -> text(own, R.id.need_remark).equals("备注：急求一台白色普拉多"));
		tap(own, "修改");
		Intent modify = started(own);
		assertEquals(PublicNeedNewActivity.class.getName(), modify.getComponent().getClassName());
		// The form must get flage as modify rather than start blank.
		assertEquals("modify", modify.getStringExtra("flage"));
	}
}
