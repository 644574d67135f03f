/*
 * Holds a set of text fields tied to one order number and fills them from a single JSON object.
 * resloveOrderLeaveJ is the only public entry point: it parses the text and passes the object to
 * the private resloveOrderLeave, which copies each key into the field of the same name.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 提车资料</p>
 */
public class OrderLeave implements Serializable {

	public String getAutono() {
		return autono;
	}
	public void setAutono(String autono) {
		this.autono = autono;
	}
	public String getAutonoId() {
		return autonoId;
	}
	public void setAutonoId(String autonoId) {
		this.autonoId = autonoId;
	}
	public String getBill() {
		return bill;
	}
	public void setBill(String bill) {
		this.bill = bill;
	}
	public String getBuyReport() {
		return buyReport;
	}
	public void setBuyReport(String buyReport) {
		this.buyReport = buyReport;
	}
	public String getCeritificate() {
		return ceritificate;
	}
	public void setCeritificate(String ceritificate) {
		this.ceritificate = ceritificate;
	}
	public String getCustomsDeclaration() {
		return customsDeclaration;
	}
	public void setCustomsDeclaration(String customsDeclaration) {
		this.customsDeclaration = customsDeclaration;
	}
	public String getDeliveryVehicle() {
		return deliveryVehicle;
	}
	public void setDeliveryVehicle(String deliveryVehicle) {
		this.deliveryVehicle = deliveryVehicle;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInspection() {
		return inspection;
	}
	public void setInspection(String inspection) {
		this.inspection = inspection;
	}
	public String getInspectionReport() {
		return inspectionReport;
	}
	public void setInspectionReport(String inspectionReport) {
		this.inspectionReport = inspectionReport;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Fields are declared after their accessors, and each holds the text from the JSON key spelled
	 * the same way, including ceritificate.
	 */
	private String autono; //车架号	
	private String autonoId; //车架号id	
	private String bill;	//发票
	private String buyReport; //购车报告	
	private String ceritificate; //购车凭证	
	private String customsDeclaration; //报关文件
	private String deliveryVehicle; //提车资料	
	/**
	 * A String here, read with getString, unlike the int id in OrderDetail.
	 */
	private String id;	
	private String inspection; //验车记录
	private String inspectionReport; //验车报告
	private String orderNo;
	
	
	//	状态
	private String status;
	/**
	 * <p>Description: 获取单个提车资料</p>
	 * @param json
	 * @return
	 */
	private static OrderLeave resloveOrderLeave(JSONObject json) {
		// A missing key stores "", and a read that throws stops the rest. Keys are read from
		// autono through status, so a failure on "id" leaves inspection, inspectionReport, orderNo
		// and status null.
		OrderLeave orderLeave = new OrderLeave();
		try {
			orderLeave.setAutono(json.has("autono")?json.getString("autono") : "");
			orderLeave.setAutonoId(json.has("autonoId")?json.getString("autonoId") : "");
			orderLeave.setBill(json.has("bill")?json.getString("bill") : "");
			orderLeave.setBuyReport(json.has("buyReport")?json.getString("buyReport") : "");
			orderLeave.setCeritificate(json.has("ceritificate")?json.getString("ceritificate") : "");
			orderLeave.setCustomsDeclaration(json.has("customsDeclaration")?json.getString("customsDeclaration") : "");
			orderLeave.setDeliveryVehicle(json.has("deliveryVehicle")?json.getString("deliveryVehicle") : "");
			orderLeave.setId(json.has("id")?json.getString("id") : "");
			orderLeave.setInspection(json.has("inspection")?json.getString("inspection") : "");
			orderLeave.setInspectionReport(json.has("inspectionReport")?json.getString("inspectionReport") : "");
			orderLeave.setOrderNo(json.has("orderNo")?json.getString("orderNo") : "");
			orderLeave.setStatus(json.has("status")?json.getString("status") : "");
		} catch (Exception e) {
			// The error is printed and swallowed, so the caller of resloveOrderLeaveJ still
			// receives an object.
			e.printStackTrace();
		}
		return orderLeave;
	}

	/**
	 * <p>Description: 获取单个提车资料</p>
	 * @param data
	 * @return
	 * @throws JSONException 
	 */
	public static OrderLeave resloveOrderLeaveJ(String data) throws JSONException {
		// Malformed text makes the JSONObject constructor throw JSONException out to the caller;
		// only errors after parsing are absorbed.
		return resloveOrderLeave(new JSONObject(data));
	}

	
}
