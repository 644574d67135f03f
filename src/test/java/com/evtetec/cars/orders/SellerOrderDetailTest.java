/*
 * Takes one processing order of the seller from the list into its detail screen, checks the buyer
 * page the detail links to, and confirms the hand-over. The outcome is read from the stub server's
 * order record through SellerOrderListTest.status.
 */
package com.evtetec.cars.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evtetec.cars.AppTestBase;
import com.evtetec.cars.R;
import com.evtetec.cars.order.activity.BuyerInfoActivity;
import com.evtetec.cars.order.activity.MyOrderDetailActivity;
import com.evtetec.cars.order.activity.MyOrderMainActivity;
import com.evtetec.cars.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SellerOrderDetailTest extends AppTestBase {

	/** O2: a row of the seller's list opens the detail; buyer info; the seller confirms the hand-over (5 → 6). */
	@Test
	public void sellerOpensDetailSeesBuyerAndHandsOver() throws Exception {
		loginAs("13800000003");
		MyOrderMainActivity list = Robolectric.buildActivity(MyOrderMainActivity.class,
				new Intent().putExtra("status", "processing")).setup().get();
		XListView rows = list.findViewById(R.id.order_list_view);
		idleUntil(() -> OrderUi.rowWith(rows, "DD202406080004") > 0, 30000);
		int row = OrderUi.rowWith(rows, "DD202406080004");
		// performItemClick with a freshly built row view goes through the list's item listener,
		// which starts the detail screen.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
		MyOrderDetailActivity d = OrderUi.open(started(list));
		View action = d.findViewById(R.id.order_action);
		// The action button becomes visible only after the detail has loaded, so its visibility
		// also serves as the load signal.
		idleUntil(() -> action.getVisibility() == View.VISIBLE);
		String shown = texts(d.getWindow().getDecorView());
		assertTrue(shown, shown.contains("已验车") && shown.contains("13800000001") && shown.contains("实付金额：￥19480.00"));

		d.findViewById(R.id.buyer_info).performClick();
		// The buyer page is started after an asynchronous step, so the test waits for a started
		// intent before taking it.
		idleUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
		BuyerInfoActivity b = OrderUi.open(started(d));
		String buyer = texts(b.getWindow().getDecorView());
		assertTrue(buyer, buyer.contains("王买家") && buyer.contains("朝阳区望京街1号"));

		action.performClick();
		OrderUi.confirm();
		// The status is read from the stub store, so this passes only once the confirmed request
		// has reached the server.
		idleUntil(() -> "6".equals(SellerOrderListTest.status("DD202406080004")));
		assertEquals("6", SellerOrderListTest.status("DD202406080004"));
		// After the hand-over the action button hides, and a text saying the buyer must now
		// confirm shows instead.
		idleUntil(() -> action.getVisibility() == View.GONE);
		assertTrue(texts(d.getWindow().getDecorView()).contains("商家已交车，等待买家确认提车"));
	}
}
