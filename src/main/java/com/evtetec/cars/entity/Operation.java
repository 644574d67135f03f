/*
 * Holds three strings, integral, integral_source and created_time, under snake_case field and
 * accessor names; no value is parsed, so any numeric or date handling happens in callers.
 */
package com.evtetec.cars.entity;

public class Operation {
	private String integral;
	private String integral_source;
	private String created_time;

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getIntegral_source() {
		return integral_source;
	}

	public void setIntegral_source(String integral_source) {
		this.integral_source = integral_source;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

}
