/*
 * Carries one order statement as strings behind getters; no setter or constructor sets them, so
 * each stays null unless filled reflectively, for example by a JSON parser.
 */
package com.evtetec.cars.entity;

/** A settled order statement (/v3_1/balance/order/info). */
public class AccountDetailEntity {
	private String orderNo;
	private String balanceStatus;
	private String totalPrice;
	private String payMoney;
	private String discount;
	private String integral;

	public String getOrderNo() {
		return orderNo;
	}

	public String getBalanceStatus() {
		return balanceStatus;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getDiscount() {
		return discount;
	}

	public String getIntegral() {
		return integral;
	}
}
