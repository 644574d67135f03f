/*
 * Follows the buyer's review of a car: from an order's detail into its car list, then into one
 * car's check and its delivery documents. After each answer, the test checks the order-car record
 * in the stub server. The data is fixed: order DD202406080003 with car record 60003, which car()
 * reads fresh on each call so that waits can see updates. The check is agreed before the documents
 * are rejected, and the order's status read through SellerOrderListTest.status is then expected to
 * be 4.
 */
package com.evtetec.cars.orders;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtetec.cars.AppTestBase;
import com.evtetec.cars.R;
import com.evtetec.cars.buyerOrder.activity.BuyerCheckCarActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerCheckCarDetailActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerMyOrderLeaveActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerOrderDetailActivity;
import com.evtetec.cars.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

public class BuyerCheckCarTest extends AppTestBase {

	/** O7: from the order detail the buyer reviews a car: agrees to the seller's check, rejects its delivery documents. */
	@Test
	public void buyerAgreesCheckAndRejectsDocuments() throws Exception {
		loginAs("13800000001");
		// Empty backStatus and orderType values are passed explicitly rather than left out.
		BuyerOrderDetailActivity d = Robolectric.buildActivity(BuyerOrderDetailActivity.class, new Intent()
				.putExtra("orderNo", "DD202406080003").putExtra("backStatus", "").putExtra("orderType", "")).setup().get();
		TextView count = d.findViewById(R.id.vihicle_leave_information_detail);
		// The detail fills in from the server, so this wait allows up to 30000 ms before the count
		// text is compared.
		idleUntil(() -> count.getText().toString().contains("待确认数量"), 30000);
		assertEquals("待确认数量1辆", count.getText().toString());
		assertEquals("周验车", ((TextView) d.findViewById(R.id.examination_information_specialist)).getText().toString());
		d.findViewById(R.id.vehicle_leave_information_layout).performClick();
		// The layout click starts the car list, which is opened here from the recorded intent.
		BuyerCheckCarActivity cars = OrderUi.open(started(d));
		XListView list = cars.findViewById(R.id.xListView);
		idleUntil(() -> OrderUi.rowWith(list, "车辆1") > 0);

		// A fresh row view is built at the position of 车辆1, and clicking its car frame starts the
		// check screen.
		list.getAdapter().getView(OrderUi.rowWith(list, "车辆1"), null, list).findViewById(R.id.car_frame_layout).performClick();
		BuyerCheckCarDetailActivity check = OrderUi.open(started(cars));
		TextView engine = check.findViewById(R.id.order_car_examination_motor_id);
		idleUntil(() -> engine.getText().length() > 0);
		assertEquals("N63B44A003", engine.getText().toString());
		// The agree click waits until the examination layout is visible.
		idleUntil(() -> check.findViewById(R.id.order_car_examination_layout).getVisibility() == View.VISIBLE);
		check.findViewById(R.id.my_order_car_examination_agree).performClick();
		idleUntil(() -> "yes".equals(car("checkStatus")));
		assertEquals("yes", car("checkStatus"));

		list.getAdapter().getView(OrderUi.rowWith(list, "车辆1"), null, list).findViewById(R.id.car_contract_layout).performClick();
		BuyerMyOrderLeaveActivity docs = OrderUi.open(started(cars));
		com.loopj.android.image.SmartImageView bill = docs.findViewById(R.id.purchase_invoices);
		// The invoice image URL being set is taken as the sign that the documents have loaded,
		// before the reject click.
		idleUntil(() -> bill.getUrl() != null);
		docs.findViewById(R.id.order_car_leave_bh).performClick();
		// Rejecting asks for confirmation, which OrderUi.confirm answers.
		OrderUi.confirm();
		idleUntil(() -> "no".equals(car("deliveryStatus")));
		assertEquals("no", car("deliveryStatus"));
		assertEquals("4", SellerOrderListTest.status("DD202406080003"));
	}

	/**
	 * Reads one field of order car 60003 as a string, looking the record up again on every call.
	 */
	static String car(String field) {
		return Store.s(server.store().byId("ordercars", "60003"), field);
	}
}
