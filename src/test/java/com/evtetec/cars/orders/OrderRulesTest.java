package com.evtetec.cars.orders;

import static org.junit.Assert.assertEquals;

import com.evtetec.cars.AppTestBase;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;

/** The server's order rules the jobs rest on: which moves are allowed, when a hand-over ends, the badge counts. */
public class OrderRulesTest extends AppTestBase {

	static JSONObject post(String path, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8099" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	static String fail(JSONObject reply) throws Exception {
		assertEquals("false", reply.getString("ok"));
		return reply.getString("message");
	}

	@Test
	public void movesRefundsAndCancelsFollowTheOrderStatus() throws Exception {
		assertEquals("订单状态已变更，请刷新", fail(post("/v3_0/order/updateorderstatus", "orderNo", "DD202406080001", "status", "6")));
		assertEquals("订单退款处理中", fail(post("/v3_0/order/updateorderstatus", "orderNo", "DD202406080008", "status", "4")));
		assertEquals("该订单不能申请退款", fail(post("/v3_0/back/addorderback", "orderNo", "DD202406080007", "backMoney", "1")));
		assertEquals("退款单已处理", fail(post("/v3_0/back/updateorderback", "backId", "80002", "coption", "yes", "cdesc", "好")));
		assertEquals("该订单不能删除", fail(post("/v3_0/order/delorder", "orderNo", "DD202406080001")));
		assertEquals("true", post("/v3_0/order/closeorder", "orderNo", "DD202406080007", "closeReason", "不想买了").getString("ok"));
		assertEquals("9", SellerOrderListTest.status("DD202406080007"));
		assertEquals("true", post("/v3_0/order/delorder", "orderNo", "DD202406080007").getString("ok"));
		assertEquals(null, server.store().byId("orders", "DD202406080007"));
	}

	@Test
	public void handOverEndsWhenTheBuyerConfirmedEveryCar() throws Exception {
		String[] docs = {"inspectionReport", "a", "deliveryVehicle", "b", "buyReport", "c", "customsDeclaration", "d", "inspection", "e",
				"ceritificate", "f", "bill", "g", "autonoId", "60004"};
		assertEquals("您尚未上传验车单", fail(post("/v3_0/delivery/adddeliveryfo", docs)));
		assertEquals("true", post("/v3_0/checkcarmodal/addcheckcarmodal", "autonoId", "60004", "engine", "E1", "appearance", "{}",
				"interior", "{}", "configuration", "{}", "ignition", "{}", "tools", "{}").getString("ok"));
		assertEquals("true", post("/v3_0/delivery/adddeliveryfo", docs).getString("ok"));
		assertEquals("2", post("/v3_0/checkcarmodal/queryprocessingvehicledelivery", "orderNo", "DD202406080003").getString("res"));
		for (String car : new String[] {"60003", "60004"}) {
			post("/v3_0/checkcarmodal/updatecheckcarmodalstatus", "autonoId", car, "status", "yes");
			assertEquals("4", SellerOrderListTest.status("DD202406080003"));
			post("/v3_0/delivery/updatedeliveryinfostatus", "autonoId", car, "status", "yes");
		}
		assertEquals("5", SellerOrderListTest.status("DD202406080003"));
		assertEquals("订单当前不在验车交车中", fail(post("/v3_0/delivery/updatedeliveryinfo", docs)));
	}

	@Test
	public void badgesCountEachSidesOrders() throws Exception {
		JSONObject seller = post("/v3_0/order/getordercount", "uid", "10003").getJSONObject("res");
		assertEquals("1 3 3", seller.getString("sellerPayment") + " " + seller.getString("sellerProcessing") + " " + seller.getString("sellerRefund"));
		JSONObject buyer = post("/v3_0/order/getordercount", "uid", "10001").getJSONObject("res");
		assertEquals("1 5 2 3", buyer.getString("buyPayment") + " " + buyer.getString("buyProcessing") + " "
				+ buyer.getString("buyComplete") + " " + buyer.getString("buyRefund"));
	}
}
