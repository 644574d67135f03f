/*
 * Opens the seller's statement list and checks its count header. It then follows the statement for
 * order DD202406080006 and checks the amounts its detail screen shows, all loaded from the stub
 * server.
 */
package com.evtetec.cars.orders;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evtetec.cars.AppTestBase;
import com.evtetec.cars.R;
import com.evtetec.cars.order.activity.OrderAccountActivity;
import com.evtetec.cars.order.activity.OrderAccountDetailActivity;
import com.evtetec.cars.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StatementTest extends AppTestBase {

	/** O5: the seller's statements (account tab "对账单") and one statement's amounts. */
	@Test
	public void sellerOpensAStatement() throws Exception {
		loginAs("13800000003");
		OrderAccountActivity a = Robolectric.setupActivity(OrderAccountActivity.class);
		TextView num = a.findViewById(R.id.tvNum);
		// tvNum stays empty until the list has loaded, so its text is the load signal.
		idleUntil(() -> num.getText().length() > 0, 30000);
		assertEquals("所有对账单(2)", num.getText().toString());
		XListView list = a.findViewById(R.id.xListView);
		idleUntil(() -> OrderUi.rowWith(list, "DD202406080006") > 0);
		int row = OrderUi.rowWith(list, "DD202406080006");
		// performItemClick with a built row view runs the item listener, which starts the detail
		// screen.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);

		OrderAccountDetailActivity d = OrderUi.open(started(a));
		TextView total = d.findViewById(R.id.tvTotal);
		// The detail loads its amounts asynchronously, so the total is waited for before the other
		// amounts are read.
		idleUntil(() -> total.getText().length() > 0);
		assertEquals("￥20000.00", total.getText().toString());
		assertEquals("+ ￥19480.00", ((TextView) d.findViewById(R.id.tvPayMoney)).getText().toString());
		assertEquals("+ ￥500", ((TextView) d.findViewById(R.id.tvMan)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.rlTB).getVisibility());
	}
}
