/*
 * Holds one followed user as strings with getters only; eachConcern is text, so callers compare
 * its value rather than read a boolean. pinyin is stored as given; no sorting happens here.
 */
package com.evtetec.cars.entity;

/** A followed user (/user/myconcernlist). */
public class Attention {
	private String uid_b;
	private String user_id;
	private String type;
	private String user_name;
	private String company_name;
	private String photo;
	private String pinyin;
	private String eachConcern;

	public String getUid_b() {
		return uid_b;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getType() {
		return type;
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

	public String getPinyin() {
		return pinyin;
	}

	public String getEachConcern() {
		return eachConcern;
	}
}
