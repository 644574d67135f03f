/*
 * Checks the seller's full order list: its first load, accepting an order through its row button
 * and confirm dialog, and searching by order number. status reads an order's status field from the
 * stub server's store by order number. orderNos collects the order numbers the list adapter holds
 * as String items. The other order tests reuse both helpers.
 */
package com.evtetec.cars.orders;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evtetec.cars.AppTestBase;
import com.evtetec.cars.R;
import com.evtetec.cars.order.activity.MyOrderMainActivity;
import com.evtetec.cars.view.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class SellerOrderListTest extends AppTestBase {

	/** O1: the seller's list (account tab "我的订单"), accepting an order, the search key. */
	@Test
	public void sellerAcceptsAnOrderAndSearches() throws Exception {
		loginAs("13800000003");
		MyOrderMainActivity a = Robolectric.buildActivity(MyOrderMainActivity.class,
				new Intent().putExtra("status", "all")).setup().get();
		XListView list = a.findViewById(R.id.order_list_view);
		// The full list holds ten orders, with the highest number first.
		idleUntil(() -> orderNos(list).size() == 10, 30000);
		assertEquals("DD202406080011", orderNos(list).get(0));

		int row = orderNos(list).indexOf("DD202406080001");
		// orderNos counts only String items, so its index lags the adapter position by two here;
		// row + 2 reaches the row view that shows DD202406080001.
		TextView accept = list.getAdapter().getView(row + 2, null, list).findViewById(R.id.order_next_status);
		assertEquals("我已备货可接单", accept.getText().toString());
		accept.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Accepting sets the stored status to 3.
		idleUntil(() -> "3".equals(status("DD202406080001")));
		assertEquals("3", status("DD202406080001"));
		// rowWith is called again because the list reloads after the status change.
		idleUntil(() -> OrderUi.all(list.getAdapter().getView(OrderUi.rowWith(list, "DD202406080001"), null, list)).contains("等待买家上门验车"));

		EditText search = a.findViewById(R.id.search_action_content);
		search.setText("DD202406080005");
		// IME_ACTION_SEARCH runs the search the way the keyboard's search key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idleUntil(() -> orderNos(list).size() == 1);
		assertEquals(Arrays.asList("DD202406080005"), orderNos(list));
	}

	static String status(String orderNo) {
		// The orders collection is keyed by order number, and Store.s reads the field as a string.
		return Store.s(server.store().byId("orders", orderNo), "status");
	}

	/** The order numbers the list shows (its rows' items, headers and footer left out). */
	static List<String> orderNos(XListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			// Items that are not Strings are left out.
			if (rows.getItem(i) instanceof String) {
				out.add((String) rows.getItem(i));
			}
		}
		return out;
	}
}
