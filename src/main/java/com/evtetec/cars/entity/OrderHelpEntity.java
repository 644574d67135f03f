/*
 * Read-only push record; HelpAdapter labels any orderType other than "buyer" as a seller order.
 */
package com.evtetec.cars.entity;

/** An order notice (/v3_0/push/pushrecordlist). */
public class OrderHelpEntity {
	private String orderNo;
	private String orderType;
	private String alert;

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getAlert() {
		return alert;
	}
}
