/*
 * Delivery and receiver details for one invoice, all strings with getters only; nothing in the
 * class sets them, so each stays null unless filled from the reply, and delivery_no is kept as
 * text.
 */
package com.evtetec.cars.entity;

/** Delivery detail of an invoice (/ticket/queryticketdetail). */
public class OrderDetailAct {
	private String order_car_no;
	private String transport_company;
	private String delivery_no;
	private String user_name;
	private String phone;
	private String city;
	private String address;

	public String getOrder_car_no() {
		return order_car_no;
	}

	public String getTransport_company() {
		return transport_company;
	}

	public String getDelivery_no() {
		return delivery_no;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}
}
