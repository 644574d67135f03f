/*
 * Holds one exchange order as strings read through getters only; Serializable so it can be passed
 * whole to another screen, and a key missing from the reply leaves its field null.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/** A points goods exchange order (/v2_0/orderintegral/addorderintegral). */
public class Order implements Serializable {
	private String orderNo;
	private String goodsName;
	private String integral;
	private String price;
	private String createdTime;

	public String getOrderNo() {
		return orderNo;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getIntegral() {
		return integral;
	}

	public String getPrice() {
		return price;
	}

	public String getCreatedTime() {
		return createdTime;
	}
}
