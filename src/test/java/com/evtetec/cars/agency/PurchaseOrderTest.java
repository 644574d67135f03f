/*
 * Orders a mall car from its detail page through the confirm screen in two ways, and checks the
 * screens and the stub store. Online payment fails until PaymentService.markPaidForTest marks the
 * order number paid; after that the success page shows and the stored status changes from 0 to 2.
 * A bank remittance is chosen through the payment picker, filled in with a photo, and stored on
 * the order with status 1 and the payment offline. buy and placed are the shared steps: buy gets
 * from a car to the confirm screen, and placed finds the new order in the store.
 */
package com.evtetec.cars.agency;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import billing.PaymentService;

import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.shop.AddressActivity;
import com.evtetec.cars.shop.ChoosePayActivity;
import com.evtetec.cars.shop.CommitSuccessActivity;
import com.evtetec.cars.shop.ConfirmOrderActivity;
import com.evtetec.cars.shop.OfflinePayActivity;
import com.evtetec.cars.shop.OfflineSuccessActivity;
import com.evtetec.cars.shop.PayActivity;
import com.evtetec.cars.shop.ShopDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.Store;

/** G8: a mall car is ordered; online payment asks the payment service, a bank remittance is stored. */
public class PurchaseOrderTest extends ScreenTest {

	/**
	 * Opens the car with this aid, waits until its deposit line has loaded, and taps the buy
	 * button to reach the confirm screen.
	 */
	static ConfirmOrderActivity buy(String aid) {
		ShopDetailActivity detail = open(ShopDetailActivity.class, new Intent().putExtra("aid", aid));
		waitFor(detail, "订金：￥");
		tap(detail, "立即购买");
		return next(detail, ConfirmOrderActivity.class);
	}

	/** The order the user placed last (after the seed's). */
	static JsonObject placed(String uid) {
		// The store returns this user's orders with the seeded ones first, so the last entry is
		// the order just placed.
		java.util.List<JsonObject> mine = server.store().find("orders", "uid", uid);
		return mine.get(mine.size() - 1);
	}

	@Test
	public void onlinePaymentStaysUnpaidUntilThePaymentServiceAnswersPaid() throws Exception {
		loginAs("13800000001");
		ConfirmOrderActivity confirm = buy("30001");
		waitFor(confirm, "新车季订金立减1000元");
		// The 1000 promotion has already been taken off the deposit; the R.id.tb switch then takes
		// off 2.00 more, so 19000.00 becomes 18998.00.
		waitFor(confirm, "￥19000.00");
		tap(confirm, R.id.tb);
		waitFor(confirm, "￥18998.00");

		tap(confirm, R.id.address_layout);
		IntentForResult toAddress = request(confirm, AddressActivity.class);
		AddressActivity address = open(AddressActivity.class, toAddress.intent);
		type(address, R.id.edtName, "王买家");
		type(address, R.id.edtPhone, "13800000001");
		tap(address, R.id.rlAdd);
		answer(address, request(address, AddressInfoActivity.class), Activity.RESULT_OK, PlateApplyTest.BEIJING);
		type(address, R.id.edtAdd, "朝阳区建国路1号");
		tap(address, R.id.btnSure);
		reply(address, confirm, toAddress);
		waitFor(confirm, "北京北京市朝阳区建国路1号");

		tap(confirm, "提交订单");
		PayActivity pay = next(confirm, PayActivity.class);
		waitFor(pay, "￥18998.00");
		// The order is fetched before payment, and the same object is read again afterwards, where
		// its status is expected to be 2.
		JsonObject order = placed("10001");
		tap(pay, "立即支付");
		// Without a paid mark the payment service answers unfinished, and the order stays at
		// status 0.
		assertEquals("支付未完成", toast());
		assertEquals("0", Store.s(order, "status"));

		// Marking this order number paid lets the next tap reach the success page.
		PaymentService.markPaidForTest(Store.s(order, "orderNo"));
		tap(pay, "立即支付");
		CommitSuccessActivity done = next(pay, CommitSuccessActivity.class);
		waitFor(done, "天津恒通汽车贸易有限公司");
		waitFor(done, Store.s(order, "orderNo"));
		// After payment the status is 2 and the user's integral reads 0.
		assertEquals("2 0", Store.s(order, "status") + " " + Store.s(server.store().byId("users", "10001"), "integral"));
	}

	@Test
	public void bankRemittanceIsStoredOnTheOrder() throws Exception {
		loginAs("13800000003");
		ConfirmOrderActivity confirm = buy("30003");
		waitFor(confirm, "天津港保税区汽车园1号");
		waitFor(confirm, "￥10000.00");
		tap(confirm, R.id.rlPay);
		IntentForResult toPay = request(confirm, ChoosePayActivity.class);
		ChoosePayActivity choose = open(ChoosePayActivity.class, toPay.intent);
		tap(choose, R.id.rlOffline);
		// The choice is returned when the picker is left with its back label, not with a confirm
		// button.
		tap(choose, "返回");
		reply(choose, confirm, toPay);
		waitFor(confirm, "线下支付");

		tap(confirm, "提交订单");
		OfflinePayActivity remit = next(confirm, OfflinePayActivity.class);
		type(remit, R.id.remitName, "张经理");
		type(remit, R.id.accountBank, "中国银行天津分行");
		type(remit, R.id.remitAccount, "6217000012345678");
		type(remit, R.id.remitMobile, "13800000003");
		tap(remit, R.id.remitTime);
		// The positive button accepts the remittance date picked in the dialog.
		tapAlert(DialogInterface.BUTTON_POSITIVE);
		photo(remit, R.id.remitImage);
		tap(remit, "提交");
		OfflineSuccessActivity done = next(remit, OfflineSuccessActivity.class);
		waitFor(done, "6217000012345678");
		JsonObject order = placed("10003");
		// The remittance makes the status 1 and the payment offline, and it stores the remitter's
		// name and the full 10000.00.
		assertEquals("1 offline 张经理 10000.00", Store.s(order, "status") + " " + Store.s(order, "payment") + " "
				+ Store.s(order, "remitName") + " " + Store.s(order, "remitMoney"));
	}
}
