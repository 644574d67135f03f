/*
 * One ledger entry as strings read through getters; integral is text, so totals need a parse per
 * entry, and type and typeId must be compared as strings. Missing keys stay null.
 */
package com.evtetec.cars.entity;

/** A points ledger entry (/v2_0/integral/myincome, /v2_0/integral/myxpenditure). */
public class InCome {
	private String type;
	private String typeId;
	private String typeRemarks;
	private String integral;
	private String integralSource;
	private String createdTime;

	public String getType() {
		return type;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypeRemarks() {
		return typeRemarks;
	}

	public String getIntegral() {
		return integral;
	}

	public String getIntegralSource() {
		return integralSource;
	}

	public String getCreatedTime() {
		return createdTime;
	}
}
