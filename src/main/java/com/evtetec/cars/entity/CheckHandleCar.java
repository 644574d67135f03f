/*
 * Mutable holder for one vehicle's check handling: plate number, vehicle id, check result and
 * delivery status, four strings that stay null until their setters run.
 */
package com.evtetec.cars.entity;

/**
 * Unlike CheckTool or ColorEntity, it doesn't implement Serializable, so ObjectOutputStream
 * rejects it with NotSerializableException.
 */
public class CheckHandleCar {
	// 车牌号
	private String autono;
	// 车辆ID
	private String autonoId;
	// 处理结果
	private String checkStatus;
	// 快递状态
	private String deliveryStatus;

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

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getDeliveryStatus() {
		return deliveryStatus;
	}

	public void setDeliveryStatus(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

}
