/*
 * Covers the buyer's order list and detail: confirming pickup from a list row, following a row
 * into the detail with its tracking and buyer-info screens, receiving a car, and cancelling and
 * then deleting an unpaid order. openList and row are shared with the refund and share tests.
 * openList builds the list with a given status extra and waits until the given order's row shows.
 * row builds a fresh view of that row so that its buttons can be clicked. Each action is checked
 * by the order status in the stub server, read through SellerOrderListTest.status.
 */
package com.evtetec.cars.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.cars.AppTestBase;
import com.evtetec.cars.R;
import com.evtetec.cars.buyerOrder.activity.BuyerBuyerInfoActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerOrderDetailActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerTransInfoActivity;
import com.evtetec.cars.buyerOrder.activity.MyOrderMainActivitybuyer;
import com.evtetec.cars.buyerOrder.view.ListPop;
import com.evtetec.cars.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

public class BuyerOrderTest extends AppTestBase {

	/** The buyer's list (account tab "我的订单", no status) and its row for an order. */
	static MyOrderMainActivitybuyer openList(Intent intent, String orderNo) {
		MyOrderMainActivitybuyer a = Robolectric.buildActivity(MyOrderMainActivitybuyer.class, intent).setup().get();
		XListView list = a.findViewById(R.id.order_list_view);
		// Waits up to 30000 ms for the order's row, so that row() can rely on finding it
		// afterwards.
		idleUntil(() -> OrderUi.rowWith(list, orderNo) > 0, 30000);
		return a;
	}

	static android.view.View row(MyOrderMainActivitybuyer a, String orderNo) {
		XListView list = a.findViewById(R.id.order_list_view);
		// getView with a null convertView builds a new row view on each call, rather than
		// returning the view shown on screen.
		return list.getAdapter().getView(OrderUi.rowWith(list, orderNo), null, list);
	}

	/** O6: in "待提车" the buyer confirms a pickup; a row opens the detail, its tracking and buyer info; "收车" moves 3 → 4. */
	@Test
	public void buyerFollowsOrdersFromListToDetail() throws Exception {
		loginAs("13800000001");
		MyOrderMainActivitybuyer a = openList(new Intent().putExtra("status", "processing"), "DD202406080005");
		// For this order in the processing list, the row's right button confirms pickup. Once that
		// is confirmed, the stored status becomes 7.
		row(a, "DD202406080005").findViewById(R.id.order_next_statusRight).performClick();
		OrderUi.confirm();
		idleUntil(() -> "7".equals(SellerOrderListTest.status("DD202406080005")));
		assertEquals("7", SellerOrderListTest.status("DD202406080005"));

		// The same list also holds DD202406080002, and clicking its row body opens the detail.
		row(a, "DD202406080002").findViewById(R.id.order_main_item_layout).performClick();
		BuyerOrderDetailActivity d = OrderUi.open(started(a));
		TextView deliver = d.findViewById(R.id.deliver_status);
		// The status text and the paid amount are both awaited before either is compared.
		idleUntil(() -> deliver.getText().length() > 0 && ((TextView) d.findViewById(R.id.real_pay)).getText().length() > 0);
		assertEquals("商家已接单，等待买家上门验车", deliver.getText().toString());
		assertEquals("￥19480.00", ((TextView) d.findViewById(R.id.real_pay)).getText().toString());

		d.findViewById(R.id.deliver_layout).performClick();
		BuyerTransInfoActivity t = OrderUi.open(started(d));
		idleUntil(() -> OrderUi.rowWith(t.findViewById(R.id.trans_info_list), "买家已付款") >= 0);
		// Once 买家已付款 appears, 订单已提交 is expected to be present without any further waiting.
		assertTrue(OrderUi.rowWith(t.findViewById(R.id.trans_info_list), "订单已提交") >= 0);

		d.findViewById(R.id.receiver_layout).performClick();
		BuyerBuyerInfoActivity b = OrderUi.open(started(d));
		TextView name = b.findViewById(R.id.account_name);
		idleUntil(() -> name.getText().length() > 0);
		assertEquals("王买家", name.getText().toString());
		// substring(5) skips a five-character prefix shown before the address.
		assertEquals("朝阳区望京街1号", ((TextView) b.findViewById(R.id.receiver_address)).getText().toString().substring(5));

		// For this order the right bottom button receives the car. The detail finishing marks that
		// the action went through.
		d.findViewById(R.id.my_order_detail_bottomlayout3_right).performClick();
		OrderUi.confirm();
		idleUntil(() -> d.isFinishing());
		assertEquals("4", SellerOrderListTest.status("DD202406080002"));
	}

	/** O6: the buyer cancels an unpaid order for a reason picked from the list, then deletes the cancelled order. */
	@Test
	public void buyerCancelsAnUnpaidOrderThenDeletesIt() throws Exception {
		loginAs("13800000001");
		BuyerOrderDetailActivity unpaid = BuyerRefundTest.detail("DD202406080007", null);
		unpaid.findViewById(R.id.my_order_detail_bottomlayout3_center).performClick();
		// The cancel reasons come in a popup. The latest popup window is cast to ListPop to reach
		// its item list.
		ListView causes = ((ListPop) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getAllItemlist();
		// Item 0 is the reason that ends up stored as closeReason 不想买了.
		causes.performItemClick(causes.getAdapter().getView(0, null, causes), 0, 0);
		OrderUi.confirm();
		idleUntil(unpaid::isFinishing);
		assertEquals("9", SellerOrderListTest.status("DD202406080007"));
		assertEquals("不想买了", Store.s(server.store().byId("orders", "DD202406080007"), "closeReason"));

		// When the cancelled order is reopened, its right button reads 删除订单, and confirming it
		// removes the order from the store.
		BuyerOrderDetailActivity cancelled = BuyerRefundTest.detail("DD202406080007", null);
		assertEquals("删除订单", ((TextView) cancelled.findViewById(R.id.my_order_detail_bottomlayout3_right)).getText().toString());
		cancelled.findViewById(R.id.my_order_detail_bottomlayout3_right).performClick();
		OrderUi.confirm();
		idleUntil(cancelled::isFinishing);
		assertNull(server.store().byId("orders", "DD202406080007"));
	}
}
