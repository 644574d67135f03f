package com.evtetec.cars.entity;

/** A report reason (/user/reporttypelist). */
public class ReportMsg {
	private String type;

	public String getType() {
		return type;
	}
}
