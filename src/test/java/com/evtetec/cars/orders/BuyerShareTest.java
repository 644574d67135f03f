/*
 * Shares a completed order's car from the buyer's complete list. The row's right button opens the
 * comment form, where a title, a price and a text are entered and published. Afterwards the order
 * status read through SellerOrderListTest.status must become 11. A shares record must also hold
 * the entered title.
 */
package com.evtetec.cars.orders;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.evtetec.cars.AppTestBase;
import com.evtetec.cars.R;
import com.evtetec.cars.buyerOrder.activity.BuyerMyOrderCarComment;
import com.evtetec.cars.buyerOrder.activity.MyOrderMainActivitybuyer;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Store;

public class BuyerShareTest extends AppTestBase {

	/** O9: in "待分享" the buyer shares a completed order's car; the order becomes shared for both sides. */
	@Test
	public void buyerSharesBoughtCar() throws Exception {
		loginAs("13800000001");
		MyOrderMainActivitybuyer list = BuyerOrderTest.openList(new Intent().putExtra("status", "complete"), "DD202406080006");
		BuyerOrderTest.row(list, "DD202406080006").findViewById(R.id.order_next_statusRight).performClick();
		BuyerMyOrderCarComment c = OrderUi.open(started(list));
		((EditText) c.findViewById(R.id.share_title)).setText("提车啦");
		((EditText) c.findViewById(R.id.share_buy_money)).setText("71.5");
		((EditText) c.findViewById(R.id.share_content)).setText("车况很好，手续齐全");
		OrderUi.tap(c, "发布");
		idleUntil(() -> "11".equals(SellerOrderListTest.status("DD202406080006")));
		assertEquals("11", SellerOrderListTest.status("DD202406080006"));
		JsonObject share = server.store().find("shares", "orderNo", "DD202406080006").get(0);
		assertEquals("提车啦", Store.s(share, "title"));
		// carModel is never typed into the form, so its text comes from the order's car data
		// rather than from the test.
		assertEquals("2024 宝马 宝马X5 2024款 xDrive40i M运动套装", Store.s(share, "carModel"));
	}
}
