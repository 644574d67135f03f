/*
 * Walks a new user through a temporary-plate application. The form first loads its fee. An owner,
 * a car and a mailing address are each added through a list screen and an add screen, and their
 * results are replayed back up that chain. Payment is then tried at the cash desk, where the
 * payment service does not report success, so the order stored for uid 10001 stays nopay.
 * Afterwards the address, the car and the owner are removed to see each gap named by a toast, and
 * the insurance switch is toggled to check which fee views show.
 */
package com.evtetec.cars.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.Store;

/** G1: a temporary plate is applied for from the plate hub; the cash desk asks the payment service. */
public class PlateApplyTest extends ScreenTest {

	/**
	 * A picker answer also used by PurchaseOrderTest; putExtra returns the same Intent, so the
	 * chain builds a single object.
	 */
	static final Intent BEIJING = new Intent().putExtra("province", "北京").putExtra("city", "北京市");

	@Test
	public void plateIsAppliedForWithNewOwnerCarAndAddressAndStaysUnpaid() throws Exception {
		loginAs("13800000001");
		AgencyActivity hub = open(AgencyActivity.class);
		tap(hub, "申请代办临牌");
		AddAgencyActivity form = next(hub, AddAgencyActivity.class);
		// The fee must have loaded before the form is filled, because the cash desk later repeats
		// this amount.
		waitFor(form, "1050.00");

		// the owner: the ID card number is checked before anything is sent
		tap(form, R.id.add_user);
		IntentForResult toUsers = request(form, UserHistoryListActivity.class);
		UserHistoryListActivity users = open(UserHistoryListActivity.class, toUsers.intent);
		tap(users, "添加车主信息");
		IntentForResult toUser = request(users, AddUserActivity.class);
		AddUserActivity user = open(AddUserActivity.class, toUser.intent);
		type(user, R.id.plateUserName, "王买家");
		// This number fails the ID check and the owner screen stays open; the same digits ending
		// in X are accepted next.
		type(user, R.id.cardNo, "110105194912310021");
		tap(user, "保存");
		assertEquals("身份证号填写不正确", toast());
		type(user, R.id.cardNo, "11010519491231002X");
		photo(user, R.id.cardAImgId);
		photo(user, R.id.cardBImgId);
		tap(user, "保存");
		// The results go innermost first: the add screen answers the owner list, then the list
		// answers the form. The list needs the owner before it can finish.
		reply(user, users, toUser);
		reply(users, form, toUsers);
		waitFor(form, "11010519491231002X");

		tap(form, R.id.add_car);
		IntentForResult toCars = request(form, CarHistoryListActivity.class);
		CarHistoryListActivity cars = open(CarHistoryListActivity.class, toCars.intent);
		tap(cars, "添加车辆信息");
		IntentForResult toCar = request(cars, AddCarInfoActivity.class);
		AddCarInfoActivity car = open(AddCarInfoActivity.class, toCar.intent);
		type(car, R.id.auto, "2023款丰田普拉多");
		type(car, R.id.autoNo, "JTEBU5JR0N5012345");
		type(car, R.id.engineNo, "1GR0123456");
		tap(car, R.id.plateCity);
		// The plate city comes from a picker answer, not from a screen that is opened.
		answer(car, request(car, AddressInfoActivity.class), Activity.RESULT_OK, BEIJING);
		photo(car, R.id.gdImg);
		photo(car, R.id.mpImg);
		tap(car, "保存");
		reply(car, cars, toCar);
		reply(cars, form, toCars);
		waitFor(form, "JTEBU5JR0N5012345");

		tap(form, R.id.add_address);
		IntentForResult toAddresses = request(form, AddressHistoryListActivity.class);
		AddressHistoryListActivity addresses = open(AddressHistoryListActivity.class, toAddresses.intent);
		tap(addresses, "添加收件地址");
		IntentForResult toAddress = request(addresses, RecieverAddressActivity.class);
		RecieverAddressActivity address = open(RecieverAddressActivity.class, toAddress.intent);
		type(address, R.id.add_userName, "王买家");
		type(address, R.id.add_phone, "13800000001");
		tap(address, R.id.info_address);
		answer(address, request(address, AddressInfoActivity.class), Activity.RESULT_OK, BEIJING);
		type(address, R.id.add_address, "朝阳区建国路1号");
		tap(address, R.id.text_address);
		reply(address, addresses, toAddress);
		reply(addresses, form, toAddresses);
		waitFor(form, "朝阳区建国路1号");

		tap(form, "立即支付");
		CashServiceActivity cash = next(form, CashServiceActivity.class);
		// The cash desk total must equal the 1050.00 the form showed when it loaded.
		assertTrue(shown(cash), shown(cash).contains("合计：￥1050.00"));
		tap(cash, "支付宝支付");
		assertEquals("支付未完成", toast());
		// The order is read straight from the stub store; get(0) takes the first plate order of
		// uid 10001, which is the one just made.
		JsonObject plate = server.store().find("plates", "uid", "10001").get(0);
		assertEquals("nopay", Store.s(plate, "status"));
		assertEquals("王买家 JTEBU5JR0N5012345 朝阳区建国路1号", Store.s(plate, "plateUserName") + " " + Store.s(plate, "autoNo") + " "
				+ Store.s(plate, "address"));

		// the form's delete buttons take the address, the car, then the owner, out of the next order
		form.onDelAddress(null);
		// Each submit stops at its first missing piece. Without the address the toast asks for the
		// recipient's city, then the car is missing, then the owner. For this reason the pieces
		// are deleted in this order.
		tap(form, "立即支付");
		assertEquals("请输入收件人所在城市", toast());
		form.onDelCar(null);
		tap(form, "立即支付");
		assertEquals("请添加车辆信息", toast());
		form.onDelUsr(null);
		tap(form, "立即支付");
		assertEquals("请添加用户信息", toast());

		// with 强险 on, the fee detail leaves out its fee and the field for its number stays
		tap(form, R.id.qx_tog_bt);
		// Tapping the amount opens the fee detail, whose views are checked while the insurance
		// switch is on.
		tap(form, R.id.pay_amount);
		assertTrue(form.findViewById(R.id.qx_id).isShown());
		assertFalse(form.findViewById(R.id.qx_fee_info).isShown());
	}
}
