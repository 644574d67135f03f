/*
 * Logs in as a user who already has plate orders and checks the plain order list and its status
 * filter. It then builds the tabbed orders screen and confirms receipt of order 63002, which must
 * move to the received tab after a pull-down refresh. Finally it edits rejected order 63003 and
 * resubmits it. Each action is verified in the stub store as well as on screen.
 */
package com.evtetec.cars.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;

import com.evtetec.cars.R;
import com.evtetec.cars.agency.activity.AgencyMainActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

/** G2: my plate orders by status; receipt is confirmed, a rejected order is edited and resubmitted. */
public class PlateOrdersTest extends ScreenTest {

	@Test
	public void ordersByStatusReceiptConfirmedAndRejectedOrderResubmitted() throws Exception {
		loginAs("13800000003");
		// the plate hub opens the plain list for a user with orders; its status menus filter it
		AgencyActivity hub = open(AgencyActivity.class);
		tap(hub, "申请代办临牌");
		AgencyListActivity list = next(hub, AgencyListActivity.class);
		waitFor(list, "63004");
		tap(list, "审核中");
		// The status menu must drop 63004 from the list before 63005 is looked for, so the test
		// checks a filtered list and not the unfiltered one.
		idleUntil(() -> !shown(list).contains("63004"));
		assertFalse(shown(list).contains("63004"));
		waitFor(list, "63005");

		// as the manifest gives the tabs screen the ViewPagerIndicator theme
		ActivityController<AgencyMainActivity> c = Robolectric.buildActivity(AgencyMainActivity.class, new Intent());
		// The theme is set before setup because setup runs onCreate, where the tab views are
		// inflated with it.
		c.get().setTheme(com.viewpagerindicator.R.style.Theme_PageIndicatorDefaults);
		AgencyMainActivity main = c.setup().get();
		waitFor(main, "全部牌照(5)");
		tap(main, "待收货");
		waitFor(main, "待收货(1)");

		// tapRow climbs from the order number's text view to the enclosing row layout and clicks
		// that row.
		tapRow(main, "63002", R.id.temporary_licence_item_mainlayout);
		AgencyDetailActivity detail = next(main, AgencyDetailActivity.class);
		waitFor(detail, "SF1020304050");
		tap(detail, "确认收货");
		// Receipt is confirmed with the dialog's negative button; the stored status then becomes
		// get.
		tapAlert(DialogInterface.BUTTON_NEGATIVE);
		idleUntil(detail::isFinishing);
		assertEquals("get", Store.s(server.store().byId("plates", "63002"), "status"));

		// the 已收货 tab shows the order after a pull-down refresh
		tap(main, "已收货");
		// The fragment is found by the tag that FragmentPagerAdapter gives its pages,
		// "android:switcher:<pager id>:<position>", so position 4 is the fifth tab.
		PullToRefreshListView received = (PullToRefreshListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.temporary_licence_layout_list_pager + ":4").getView()
				.findViewById(R.id.all_licence_listview);
		waitFor(main, "已收货(1)");
		pullDown(received);
		// The count goes from 1 to 2 only after the refresh, because 63002 has just been received.
		waitFor(main, "已收货(2)");

		tap(main, "全部");
		waitFor(main, "63003");
		tapRow(main, "63003", R.id.temporary_licence_item_mainlayout);
		AgencyModifyActivity modify = next(main, AgencyModifyActivity.class);
		waitFor(modify, "车架号与工单不符");
		type(modify, R.id.modify_jkzms, "JK2024060009");
		type(modify, R.id.modify_d_address, "天津港保税区汽车园2号");
		tap(modify, "重新提交");
		// This time the positive button confirms the resubmission.
		tapAlert(DialogInterface.BUTTON_POSITIVE);
		idleUntil(modify::isFinishing);
		JsonObject plate = server.store().byId("plates", "63003");
		// Resubmitting puts the order back to noreview and stores the new certificate number and
		// address.
		assertEquals("noreview JK2024060009 天津港保税区汽车园2号",
				Store.s(plate, "status") + " " + Store.s(plate, "gdNum") + " " + Store.s(plate, "address"));
	}
}
