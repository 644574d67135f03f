/*
 * Read-only strings for one earlier applicant; nothing here sets them, so callers must allow for
 * null.
 */
package com.evtetec.cars.entity;

/** A plate applicant used before (/plate/plateuserlist). */
public class AddUser {
	private String plateUid;
	private String name;
	private String cardno;

	public String getPlateUid() {
		return plateUid;
	}

	public String getName() {
		return name;
	}

	public String getCardno() {
		return cardno;
	}
}
