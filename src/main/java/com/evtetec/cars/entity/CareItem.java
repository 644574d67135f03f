/*
 * Strings for one followed user read through getters; nothing in the class sets them, so a key
 * missing from the reply leaves the field null.
 */
package com.evtetec.cars.entity;

/** A followed user (/user/myconcernlistbyuser, /user/myconcernlistbyseller). */
public class CareItem {
	private String uid_b;
	private String user_name;
	private String company_name;
	private String mobile;
	private String photo;
	private String desc;

	public String getUid_b() {
		return uid_b;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPhoto() {
		return photo;
	}

	public String getDesc() {
		return desc;
	}
}
