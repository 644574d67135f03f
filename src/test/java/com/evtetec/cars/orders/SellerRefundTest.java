/*
 * Runs the seller's handling of a buyer's refund request. It goes from the refund tab's row button
 * into the request screen, through the empty-remark check and a rejection, and on to the screen
 * that shows the handled request. The stored order's backStatus and the refund record's coption
 * are read from the stub server once the request screen has started its follow-up screen.
 */
package com.evtetec.cars.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.cars.AppTestBase;
import com.evtetec.cars.R;
import com.evtetec.cars.order.activity.BackConfirmActivity;
import com.evtetec.cars.order.activity.CheckBackConfirmActivity;
import com.evtetec.cars.order.activity.MyOrderMainActivity;
import com.evtetec.cars.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class SellerRefundTest extends AppTestBase {

	/** O4: from the refund tab the seller rejects a buyer's refund request (a remark is needed) and then views it. */
	@Test
	public void sellerRejectsRefundAndViewsIt() throws Exception {
		loginAs("13800000003");
		MyOrderMainActivity list = Robolectric.buildActivity(MyOrderMainActivity.class,
				new Intent().putExtra("status", "refund")).setup().get();
		XListView rows = list.findViewById(R.id.order_list_view);
		idleUntil(() -> OrderUi.rowWith(rows, "DD202406080008") > 0, 30000);
		TextView handle = rows.getAdapter().getView(OrderUi.rowWith(rows, "DD202406080008"), null, rows).findViewById(R.id.order_next_status);
		assertEquals("买家退单处理", handle.getText().toString());
		handle.performClick();
		BackConfirmActivity b = OrderUi.open(started(list));
		TextView reason = b.findViewById(R.id.cancel_description);
		// The reason text fills in after loading, so an empty text means the data is not there
		// yet.
		idleUntil(() -> reason.getText().length() > 0);
		assertEquals("行程有变，暂不购车", reason.getText().toString());
		assertEquals("13800000001", ((TextView) b.findViewById(R.id.cancel_account)).getText().toString());

		b.findViewById(R.id.accept_check).performClick();
		// With the remark still empty, the screen refuses and shows a toast instead of sending.
		b.findViewById(R.id.confirm_button).performClick();
		// OrderUi.all gathers the visible texts under the toast's view, so the check works
		// whatever layout the toast uses.
		assertTrue(OrderUi.all(ShadowToast.getLatestToast().getView()).contains("商家意见备注信息不能为空"));
		((EditText) b.findViewById(R.id.remark_edit)).setText("车辆已备好");
		b.findViewById(R.id.confirm_button).performClick();
		// The follow-up screen is started only after the server has answered, so a started intent
		// means the store is already updated.
		idleUntil(() -> shadowOf(b).peekNextStartedActivity() != null);
		assertEquals("3", Store.s(server.store().byId("orders", "DD202406080008"), "backStatus"));
		assertEquals("no", Store.s(server.store().byId("orderbacks", "80001"), "coption"));

		// The view screen opens from the intent the request screen started and loads the refund
		// again, showing the rejection and the remark just typed.
		CheckBackConfirmActivity v = OrderUi.open(started(b));
		TextView state = v.findViewById(R.id.order_status);
		idleUntil(() -> state.getText().length() > 0);
		assertEquals("商家已驳回", state.getText().toString());
		assertEquals("车辆已备好", ((TextView) v.findViewById(R.id.seller_remark)).getText().toString());
	}
}
