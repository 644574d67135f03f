/*
 * Holds a seller order together with its car, buyer, amounts and payment as strings with getters
 * only. It is Serializable so it can arrive as the "ticketDetail" extra of CheckCarDetailActivity.
 * That screen reads the order number and car fields from it only when no "orderTicket" extra was
 * given, and a null field there ends up as "" through that screen's text helper.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/** Detail of a seller order as the check and refund screens show it. */
public class OrderTicketDetail implements Serializable {
	private String orderNo;
	private String cname;
	private String companyName;
	private String userMobile;
	private String bcnname;
	private String scnname;
	private String amcnname;
	private String year;
	private String country;
	private String conf;
	private String outcolor;
	private String innercolor;
	private String autoImage;
	/**
	 * Every amount field (amount, price, wholesalePrice, eposit, integral, wallet, payMoney) is
	 * text, so any sum or comparison has to parse it first and cope with null for a missing key.
	 */
	private String amount;
	private String price;
	private String wholesalePrice;
	private String eposit;
	private String integral;
	private String wallet;
	private String payMoney;
	private String payment;
	private String tradeNo;
	private String payTime;
	private String remitTime;
	private String createdTime;

	public String getOrderNo() {
		return orderNo;
	}

	public String getCname() {
		return cname;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public String getBcnname() {
		return bcnname;
	}

	public String getScnname() {
		return scnname;
	}

	public String getAmcnname() {
		return amcnname;
	}

	public String getYear() {
		return year;
	}

	public String getCountry() {
		return country;
	}

	public String getConf() {
		return conf;
	}

	public String getOutcolor() {
		return outcolor;
	}

	public String getInnercolor() {
		return innercolor;
	}

	public String getAutoImage() {
		return autoImage;
	}

	public String getAmount() {
		return amount;
	}

	public String getPrice() {
		return price;
	}

	public String getWholesalePrice() {
		return wholesalePrice;
	}

	public String getEposit() {
		return eposit;
	}

	public String getIntegral() {
		return integral;
	}

	public String getWallet() {
		return wallet;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getPayment() {
		return payment;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getRemitTime() {
		return remitTime;
	}

	public String getCreatedTime() {
		return createdTime;
	}
}
