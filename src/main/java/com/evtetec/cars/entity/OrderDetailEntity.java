/*
 * Holds one order as strings; every field has a getter and a setter, so callers can build the
 * object by hand as well as fill it from a reply. It is Serializable so it can be put whole into
 * an Intent extra or Bundle, and a field left unset stays null.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/** An order handed to the payment and order-placed screens (/v3_0/order/addorder). */
public class OrderDetailEntity implements Serializable {
	private String orderNo;
	private String cid;
	private String status;
	/**
	 * The field is spelled payMoeny, and so are its getter and setter; a mapper that matches keys
	 * by field name needs a key with that exact spelling to fill it.
	 */
	private String payMoeny;
	private String bcnname;
	private String scnname;
	private String amcnname;
	private String year;
	private String createdTime;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPayMoeny() {
		return payMoeny;
	}

	public void setPayMoeny(String payMoeny) {
		this.payMoeny = payMoeny;
	}

	public String getBcnname() {
		return bcnname;
	}

	public void setBcnname(String bcnname) {
		this.bcnname = bcnname;
	}

	public String getScnname() {
		return scnname;
	}

	public void setScnname(String scnname) {
		this.scnname = scnname;
	}

	public String getAmcnname() {
		return amcnname;
	}

	public void setAmcnname(String amcnname) {
		this.amcnname = amcnname;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
}
