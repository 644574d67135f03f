/*
 * Holds one points exchange order as strings with getters only: the goods part (goodsType,
 * goodsName, goodsImg, integral, price) and the delivery part (addressee, amobile, province, city,
 * address, tcompany). Nothing here parses or checks a value, so a missing key stays null.
 */
package com.evtetec.cars.entity;

/** A points exchange order with its delivery (/v2_0/orderintegral/orderdetails). */
public class OutDetail {
	private String orderNo;
	private String tradeNo;
	private String status;
	private String goodsType;
	private String goodsName;
	private String goodsImg;
	private String integral;
	/**
	 * Kept as text beside integral; neither is converted or checked here.
	 */
	private String price;
	private String addressee;
	private String amobile;
	private String province;
	private String city;
	private String address;
	private String tcompany;
	private String createdTime;

	public String getOrderNo() {
		return orderNo;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public String getStatus() {
		return status;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public String getIntegral() {
		return integral;
	}

	public String getPrice() {
		return price;
	}

	public String getAddressee() {
		return addressee;
	}

	public String getAmobile() {
		return amobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getTcompany() {
		return tcompany;
	}

	public String getCreatedTime() {
		return createdTime;
	}
}
