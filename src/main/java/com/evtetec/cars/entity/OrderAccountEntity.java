package com.evtetec.cars.entity;

/** A row of the order statements (/v3_1/balance/order/list). */
public class OrderAccountEntity {
	private String orderNo;

	public String getOrderNo() {
		return orderNo;
	}
}
