/*
 * Holds one exchangeable goods item as strings with getters only. price, discount and stock are
 * text, so a stock check or price sum needs a parse first, and any absent key yields null. rule is
 * returned as given.
 */
package com.evtetec.cars.entity;

/** A goods item that points can be exchanged for (/v2_0/appgoods/goodslist). */
public class GoodsList {
	private String id;
	private String goodsNo;
	private String name;
	private String type;
	private String discount;
	private String price;
	private String stock;
	private String rule;
	private String img;

	public String getId() {
		return id;
	}

	public String getGoodsNo() {
		return goodsNo;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDiscount() {
		return discount;
	}

	public String getPrice() {
		return price;
	}

	public String getStock() {
		return stock;
	}

	public String getRule() {
		return rule;
	}

	public String getImg() {
		return img;
	}
}
