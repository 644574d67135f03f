/*
 * Five strings for one seller with getters only; type is text, so callers compare its value, and a
 * missing key leaves any field null.
 */
package com.evtetec.cars.entity;

/** A seller in the seller search (/user/sellerlist). */
public class Com {
	private String uid;
	private String type;
	private String userName;
	private String companyName;
	private String photo;

	public String getUid() {
		return uid;
	}

	public String getType() {
		return type;
	}

	public String getUserName() {
		return userName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getPhoto() {
		return photo;
	}
}
