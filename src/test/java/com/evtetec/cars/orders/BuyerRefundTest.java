/*
 * Tests the buyer's refund flows: applying from the order list, viewing a finished refund, and
 * applying again after the seller rejected one. detail() opens an order's detail with the refund
 * order type and a given backStatus, then waits for the order number to show; BuyerOrderTest uses
 * it as well. Results are checked on the stub server's orders and orderbacks records, which are
 * linked through the order's backId.
 */
package com.evtetec.cars.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.cars.AppTestBase;
import com.evtetec.cars.R;
import com.evtetec.cars.buyerOrder.activity.BuyerMyOrderRefundActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerMyOrderRefundDetailActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerMyOrderRefundEditActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerOrderDetailActivity;
import com.evtetec.cars.buyerOrder.activity.MyOrderMainActivitybuyer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class BuyerRefundTest extends AppTestBase {

	static BuyerOrderDetailActivity detail(String orderNo, String backStatus) {
		BuyerOrderDetailActivity d = Robolectric.buildActivity(BuyerOrderDetailActivity.class, new Intent()
				.putExtra("orderNo", orderNo).putExtra("backStatus", backStatus).putExtra("orderType", "refund")).setup().get();
		TextView no = d.findViewById(R.id.order_id);
		idleUntil(() -> no.getText().length() > 0, 30000);
		return d;
	}

	/** O8: from the list's refund button of a paid order the buyer applies for a refund of what was paid, once; the description may hold punctuation, not symbols. */
	@Test
	public void buyerAppliesForRefund() throws Exception {
		loginAs("13800000001");
		MyOrderMainActivitybuyer list = BuyerOrderTest.openList(new Intent().putExtra("status", "processing"), "DD202406080001");
		BuyerOrderTest.row(list, "DD202406080001").findViewById(R.id.order_next_statusRight).performClick();
		Intent apply = started(list);
		BuyerMyOrderRefundActivity r = OrderUi.open(apply);
		// One recorded intent opens two refund screens, so the second can still submit after the
		// first has put the order into refund.
		BuyerMyOrderRefundActivity twice = OrderUi.open(apply);
		TextView amount = r.findViewById(R.id.myorder_refundStart_amount);
		idleUntil(() -> amount.getText().length() > 0);
		assertEquals("19480.00元", amount.getText().toString());
		((EditText) r.findViewById(R.id.myorder_refundStart_description)).setText("提车日期推迟#");
		r.findViewById(R.id.my_order_detail_refund_sure).performClick();
		assertEquals("描述不能含有特殊字符", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.myorder_refundStart_description)).setText("提车日期推迟三个月，申请退回订金。");
		r.findViewById(R.id.my_order_detail_refund_sure).performClick();
		// The order's backStatus becoming 0 marks the stored application, and backId then names
		// the new orderbacks record.
		idleUntil(() -> "0".equals(Store.s(server.store().byId("orders", "DD202406080001"), "backStatus")));
		String backId = Store.s(server.store().byId("orders", "DD202406080001"), "backId");
		assertEquals("提车日期推迟三个月，申请退回订金。", Store.s(server.store().byId("orderbacks", backId), "backDesc"));
		// The stored refund equals the amount shown, 19480.00, without the 元 suffix.
		assertEquals("19480.00", Store.s(server.store().byId("orderbacks", backId), "backMoney"));

		// the order now in refund allows no second one: the screen opened twice stays, nothing more is stored
		((EditText) twice.findViewById(R.id.myorder_refundStart_description)).setText("计划有变");
		twice.findViewById(R.id.my_order_detail_refund_sure).performClick();
		// A condition that never holds gives the second submit up to 500 ms to be answered.
		idleUntil(() -> false, 500);
		assertFalse(twice.isFinishing());
		// Only the first application is stored for the order.
		assertEquals(1, server.store().find("orderbacks", "orderNo", "DD202406080001").size());
	}

	/** O8: the buyer views a finished refund, and re-applies after the seller rejected one. */
	@Test
	public void buyerViewsRefundAndReappliesAfterRejection() throws Exception {
		loginAs("13800000001");
		// With backStatus 2, the right button opens the finished refund's detail.
		BuyerOrderDetailActivity done = detail("DD202406080010", "2");
		done.findViewById(R.id.my_order_detail_bottomlayout3_right).performClick();
		BuyerMyOrderRefundDetailActivity v = OrderUi.open(started(done));
		TextView state = v.findViewById(R.id.myorder_refunDetail_status);
		idleUntil(() -> state.getText().length() > 0);
		assertEquals("车源通审核成功", state.getText().toString());
		assertEquals("订金已原路退回", ((TextView) v.findViewById(R.id.suggest_car_des)).getText().toString());

		// With backStatus 3, the same button opens the edit screen, which shows the seller's
		// opinion.
		BuyerOrderDetailActivity rejected = detail("DD202406080009", "3");
		rejected.findViewById(R.id.my_order_detail_bottomlayout3_right).performClick();
		BuyerMyOrderRefundEditActivity e = OrderUi.open(started(rejected));
		TextView opinion = e.findViewById(R.id.suggest_seller_des);
		idleUntil(() -> opinion.getText().length() > 0);
		assertEquals("车辆已备好，不同意退款", opinion.getText().toString());
		((EditText) e.findViewById(R.id.myorder_refundStart_description)).setText("车还没到，再次申请退款");
		e.findViewById(R.id.my_order_detail_refund_sure).performClick();
		idleUntil(() -> "0".equals(Store.s(server.store().byId("orders", "DD202406080009"), "backStatus")));
		idleUntil(() -> e.isFinishing());
		// After a successful re-application, the edit screen returns to the buyer's order list.
		assertEquals(MyOrderMainActivitybuyer.class.getName(), started(e).getComponent().getClassName());
		// The re-application stores a new record, so backId no longer points at the rejected
		// 80002.
		assertTrue(!"80002".equals(Store.s(server.store().byId("orders", "DD202406080009"), "backId")));
	}
}
