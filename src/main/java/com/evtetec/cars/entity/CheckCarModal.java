/*
 * Holds one car check, tied to a plate record id and an order number. It stores text for
 * appearance, interior, configuration, tools and ignition, plus vehicle descriptors (colours,
 * names, year, country, plate and engine), a report image list and a status. All values are
 * Strings set and read through plain accessors, with no checks and no derived fields.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

public class CheckCarModal implements Serializable {
	/**
	 * The record id and the order number are set independently, and nothing here checks that they
	 * belong together.
	 */
	private String autonoId;
	private String orderNo;
	private String appearance;
	private String interior;
	private String configuration;
	private String tools;
	private String ignition;
	/**
	 * Stored as the caller's text, with no parsing or formatting.
	 */
	private String createdTime; //创建时间
	private String outColor;
	private String innerColor;
	private String bcnname;
	private String scnname;
	private String amcnname;
	private String year;
	private String country;
	private String autono;
	private String engine;
	/**
	 * The class never splits this value, and getReport returns the whole joined text, so callers
	 * split it themselves. A value with no separator is a single entry, and the setter replaces
	 * the whole list.
	 */
	private String report;//检测报告图片内容 以；分割
	/**
	 * Free text, and this class defines no allowed values for it.
	 */
	private String status;
	public String getAppearance() {
		return appearance;
	}

	public void setAppearance(String appearance) {
		this.appearance = appearance;
	}

	public String getInterior() {
		return interior;
	}

	public void setInterior(String interior) {
		this.interior = interior;
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	public String getTools() {
		return tools;
	}

	public void setTools(String tools) {
		this.tools = tools;
	}

	public String getIgnition() {
		return ignition;
	}

	public void setIgnition(String ignition) {
		this.ignition = ignition;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getAutonoId() {
		return autonoId;
	}

	public void setAutonoId(String autonoId) {
		this.autonoId = autonoId;
	}


	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOutColor() {
		return outColor;
	}

	public void setOutColor(String outColor) {
		this.outColor = outColor;
	}

	public String getInnerColor() {
		return innerColor;
	}

	public void setInnerColor(String innerColor) {
		this.innerColor = innerColor;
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

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getAutono() {
		return autono;
	}

	public void setAutono(String autono) {
		this.autono = autono;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
