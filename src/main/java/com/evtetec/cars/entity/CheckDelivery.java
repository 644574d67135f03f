/*
 * Groups one order's delivery paperwork as joined image lists: bill, certificate, inspection,
 * customs declaration, buy report, delivery photos and inspection report. It also holds the plate
 * record id and the plate text. Each value is a String with plain accessors.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

public class CheckDelivery implements Serializable {
	private String orderNo;
	/**
	 * Each of the seven list fields is one joined string, and the class does no splitting or
	 * joining. To add an image, a caller must append the new path to the existing text with the
	 * separator. Calling the setter with the new path alone replaces the whole list.
	 */
	private String bill;//售车发票或收据图片内容 以；分割
	/**
	 * The name is kept as spelled, so its accessors are getCeritificate and setCeritificate, and
	 * any name-based binding must use that spelling.
	 */
	private String ceritificate;//出口证明书图片内容 以；分割
	private String inspection;//商品检验证 图片内容 以；分割
	private String customsDeclaration;//海关申报单证图片 以；分割
	private String buyReport;//买车报告图片 以；分割
	private String deliveryVehicle;//交车照片图片 以；分割
	private String inspectionReport;//商检报告图片 以；分割
	private String autonoId;
	private String autono;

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

	public String getAutono() {
		return autono;
	}

	public void setAutono(String autono) {
		this.autono = autono;
	}

	public String getInspectionReport() {
		return inspectionReport;
	}

	public void setInspectionReport(String inspectionReport) {
		this.inspectionReport = inspectionReport;
	}

	public String getDeliveryVehicle() {
		return deliveryVehicle;
	}

	public void setDeliveryVehicle(String deliveryVehicle) {
		this.deliveryVehicle = deliveryVehicle;
	}

	public String getBuyReport() {
		return buyReport;
	}

	public void setBuyReport(String buyReport) {
		this.buyReport = buyReport;
	}

	public String getCustomsDeclaration() {
		return customsDeclaration;
	}

	public void setCustomsDeclaration(String customsDeclaration) {
		this.customsDeclaration = customsDeclaration;
	}

	public String getInspection() {
		return inspection;
	}

	public void setInspection(String inspection) {
		this.inspection = inspection;
	}

	public String getCeritificate() {
		return ceritificate;
	}

	public void setCeritificate(String ceritificate) {
		this.ceritificate = ceritificate;
	}

	public String getBill() {
		return bill;
	}

	public void setBill(String bill) {
		this.bill = bill;
	}
}
