/*
 * Strings for one follower with getters only; eachConcern and user_type are text to compare by
 * value, and any key missing from the reply leaves its field null.
 */
package com.evtetec.cars.entity;

/** A follower (/user/myfanslist). */
public class Fans {
	private String user_id;
	private String user_type;
	private String user_name;
	private String company_name;
	private String photo;
	private String eachConcern;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_type() {
		return user_type;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getEachConcern() {
		return eachConcern;
	}
}
