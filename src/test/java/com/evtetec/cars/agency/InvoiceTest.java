/*
 * Logs in, opens the invoice list from the agency hub and checks one invoice in detail. It then
 * applies for a new invoice by picking a plate order and a saved address, each through a screen
 * started for a result whose answer is replayed into the form. After the form is submitted, the
 * test reads the stub server's store to check the ticket linked to plate order 63005, and it
 * checks the list's counters.
 */
package com.evtetec.cars.agency;

import static org.junit.Assert.assertEquals;

import com.evtetec.cars.R;
import com.evtetec.cars.ui.SwipeListView;
import com.evtetec.cars.view.XListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.Store;

/** G3: my invoices, one in detail, and a new invoice for a paid plate order mailed to a saved address. */
public class InvoiceTest extends ScreenTest {

	@Test
	public void invoiceIsShownAndANewOneIsAppliedFor() throws Exception {
		loginAs("13800000003");
		AgencyActivity hub = open(AgencyActivity.class);
		tap(hub, "我的发票");
		InvoiceListActivity list = next(hub, InvoiceListActivity.class);
		waitFor(list, "全部发票(1)");
		// The position counts the list's header rows.
		tapItem((XListView) list.findViewById(R.id.xListView), 2);
		InvoiceOrderDetailActivity detail = next(list, InvoiceOrderDetailActivity.class);
		waitFor(detail, "SF1020300002");
		waitFor(detail, "63004");

		tap(list, "申请发票");
		AddInvoiceActivity add = next(list, AddInvoiceActivity.class);
		type(add, R.id.ticket_title, "天津恒通汽车贸易有限公司");
		tap(add, "选择关联订单");
		// request takes the pending start-for-result, so the child is built from its intent and
		// reply later returns the child's result under the same request code.
		IntentForResult toOrders = request(add, OrderListActivity.class);
		OrderListActivity orders = open(OrderListActivity.class, toOrders.intent);
		waitFor(orders, "63005");
		tapItem((XListView) orders.findViewById(R.id.xListView), 1);
		tap(orders, "确定");
		reply(orders, add, toOrders);
		waitFor(add, "发票金额：100.00元");

		tap(add, R.id.address_info);
		IntentForResult toAddresses = request(add, AddressHistoryListActivity.class);
		AddressHistoryListActivity addresses = open(AddressHistoryListActivity.class, toAddresses.intent);
		waitFor(addresses, "天津港保税区汽车园1号");
		// The address list is a swipe list, so a touch down and up without movement stands in for
		// a row tap.
		touchRow((SwipeListView) addresses.findViewById(R.id.temporary_address_listview), 0);
		reply(addresses, add, toAddresses);
		tap(add, "提交");
		idleUntil(add::isFinishing);
		waitFor(list, "全部发票(2)");
		// The new ticket is reached through the ticketId stored on plate order 63005, which links
		// the order to its invoice.
		JsonObject ticket = server.store().byId("tickets", Store.s(server.store().byId("plates", "63005"), "ticketId"));
		assertEquals("100.00 天津港保税区汽车园1号", Store.s(ticket, "pay_amount") + " " + Store.s(ticket, "address"));
		tap(list, "待开票");
		waitFor(list, "待邮寄发票(1)");
	}
}
