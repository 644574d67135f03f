/*
 * Holds nine order counts, five for the buyer side and four for the seller side, all as strings,
 * and builds them from JSON object text. resolveOrderCountJ parses the text and hands the
 * JSONObject to resolveOrderCount, which copies each known key into its setter. A key missing from
 * the JSON yields an empty string, while text that fails to parse yields an object whose fields
 * are all null, so callers see two different empty states.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCount implements Serializable {
	private String buyCancel;// 客户订单取消数量
	private String buyComplete;// 客户订单完成数量
	private String buyPayment;// 客户订单待付款数量
	private String buyProcessing;// 客户订单处理中数量
	private String buyRefund;// 客户订单退款中数量
	private String sellerComplete;// 商家订单完成数量
	private String sellerPayment;// 商家订单待付款数量
	private String sellerProcessing;// 商家订单处理中数量
	private String sellerRefund;// 商家订单退款中数量

	public String getBuyCancel() {
		return buyCancel;
	}

	public void setBuyCancel(String buyCancel) {
		this.buyCancel = buyCancel;
	}

	public String getBuyComplete() {
		return buyComplete;
	}

	public void setBuyComplete(String buyComplete) {
		this.buyComplete = buyComplete;
	}

	public String getBuyPayment() {
		return buyPayment;
	}

	public void setBuyPayment(String buyPayment) {
		this.buyPayment = buyPayment;
	}

	public String getBuyProcessing() {
		return buyProcessing;
	}

	public void setBuyProcessing(String buyProcessing) {
		this.buyProcessing = buyProcessing;
	}

	public String getBuyRefund() {
		return buyRefund;
	}

	public void setBuyRefund(String buyRefund) {
		this.buyRefund = buyRefund;
	}

	public String getSellerComplete() {
		return sellerComplete;
	}

	public void setSellerComplete(String sellerComplete) {
		this.sellerComplete = sellerComplete;
	}

	public String getSellerPayment() {
		return sellerPayment;
	}

	public void setSellerPayment(String sellerPayment) {
		this.sellerPayment = sellerPayment;
	}

	public String getSellerProcessing() {
		return sellerProcessing;
	}

	public void setSellerProcessing(String sellerProcessing) {
		this.sellerProcessing = sellerProcessing;
	}

	public String getSellerRefund() {
		return sellerRefund;
	}

	public void setSellerRefund(String sellerRefund) {
		this.sellerRefund = sellerRefund;
	}

	/**
	 * Copies the nine keys in a fixed order; if getString throws partway, the fields set so far
	 * keep their values, the rest stay null, and the part-filled object is still returned.
	 */
	private static OrderCount resolveOrderCount(JSONObject json) {
		OrderCount orderCount = new OrderCount();
		try {
			// For {"buyCancel":"2"} this sets buyCancel to "2" and every other field to "", since
			// has is checked before each getString.
			orderCount.setBuyCancel(json.has("buyCancel") ? json.getString("buyCancel") : "");
			orderCount.setBuyComplete(json.has("buyComplete") ? json.getString("buyComplete") : "");
			orderCount.setBuyPayment(json.has("buyPayment") ? json.getString("buyPayment") : "");
			orderCount.setBuyProcessing(json.has("buyProcessing") ? json.getString("buyProcessing") : "");
			orderCount.setBuyRefund(json.has("buyRefund") ? json.getString("buyRefund") : "");
			orderCount.setSellerPayment(json.has("sellerPayment") ? json.getString("sellerPayment") : "");
			orderCount.setSellerProcessing(json.has("sellerProcessing") ? json.getString("sellerProcessing") : "");
			orderCount.setSellerRefund(json.has("sellerRefund") ? json.getString("sellerRefund") : "");
			orderCount.setSellerComplete(json.has("sellerComplete") ? json.getString("sellerComplete") : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderCount;
	}

	/**
	 * Public entry point; a JSONException from parsing is caught and printed, so the caller never
	 * sees it and gets the default object instead.
	 */
	public static OrderCount resolveOrderCountJ(String data) {
		OrderCount coupon = new OrderCount();
		try {
			JSONObject json = new JSONObject(data);
			coupon = resolveOrderCount(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coupon;
	}

}
