/*
 * Serializable bean for one ticket's order data: vehicle names and year, ids, image, colours,
 * configuration, version, amounts, status, backStatus and backId, order number and user contact,
 * all as strings with no parsing or checks. Each value is null until its setter runs.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

public class OrderTicket implements Serializable {
	// 现品详情 实体类
	private String bcnname;
	/**
	 * bcnname, scnname and amcnname are three separate name strings; nothing combines them, so a
	 * display name must be built by the caller.
	 */
	private String scnname;
	private String amcnname;

	private String year;
	/**
	 * aid, cid and uid are strings, so compared as text "10" sorts before "9".
	 */
	private String aid;
	private String autoImage;// 车辆图片
	private String cid;
	private String innercolor;
	private String conf;
	private String country;// 车辆版本
	/**
	 * amount, eposit and payMoeny are strings; convert them to a number type before any
	 * arithmetic, and handle null for unset values.
	 */
	private String amount;
	private String eposit;
	private String outcolor;
	private String status;
	/**
	 * The field is payMoeny but its accessors are getPayMoney and setPayMoney, so code and bean
	 * tools refer to the property as payMoney.
	 */
	private String payMoeny;
	private String createdTime;
	/**
	 * backStatus and backId are independent; setting one does not clear or update the other.
	 */
	private String backStatus;
	private String backId;
	private String orderNo;
	private String uid;
	private String userMobile;
	

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getBackId() {
		return backId;
	}

	public void setBackId(String backId) {
		this.backId = backId;
	}

	public String getBackStatus() {
		return backStatus;
	}

	public void setBackStatus(String backStatus) {
		this.backStatus = backStatus;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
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

	public String getInnercolor() {
		return innercolor;
	}

	public void setInnercolor(String innercolor) {
		this.innercolor = innercolor;
	}

	public String getOutcolor() {
		return outcolor;
	}

	public void setOutcolor(String outcolor) {
		this.outcolor = outcolor;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getAutoImage() {
		return autoImage;
	}

	public void setAutoImage(String autoImage) {
		this.autoImage = autoImage;
	}

	public String getConf() {
		return conf;
	}

	public void setConf(String conf) {
		this.conf = conf;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getEposit() {
		return eposit;
	}

	public void setEposit(String eposit) {
		this.eposit = eposit;
	}

	public String getPayMoney() {
		return payMoeny;
	}

	public void setPayMoney(String payMoeny) {
		this.payMoeny = payMoeny;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

}
