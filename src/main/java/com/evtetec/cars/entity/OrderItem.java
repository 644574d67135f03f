/*
 * Holds one temporary-plate order row as plain strings with getters only, including payAmount and
 * createdTime, so any number or time handling belongs to the caller.
 */
package com.evtetec.cars.entity;

/** A temporary-plate order row (/plate/myplatelist, /plate/plateautolist). */
public class OrderItem {
	/**
	 * Kept next to plateAid; the class itself never relates or checks the two.
	 */
	private String plateId;
	private String plateAid;
	private String status;
	private String name;
	private String auto;
	private String autoNo;
	private String engineNo;
	private String payAmount;
	private String createdTime;

	public String getPlateId() {
		return plateId;
	}

	public String getPlateAid() {
		return plateAid;
	}

	public String getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public String getAuto() {
		return auto;
	}

	public String getAutoNo() {
		return autoNo;
	}

	public String getEngineNo() {
		return engineNo;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public String getCreatedTime() {
		return createdTime;
	}
}
