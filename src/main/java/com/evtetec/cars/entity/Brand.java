/*
 * Describes one brand by bid, cnname, pinyin, ukname, logo and sortLetters, all plain Strings with
 * getters and setters. sortLetters is stored independently of pinyin, and nothing here derives one
 * from the other. A caller that relies on sortLetters must set it itself.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

public class Brand implements Serializable {
	private String bid;
	private String cnname;
	private String pinyin;
	private String ukname;
	private String logo;
	private String sortLetters;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getCnname() {
		return cnname;
	}

	public void setCnname(String cnname) {
		this.cnname = cnname;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getUkname() {
		return ukname;
	}

	public void setUkname(String ukname) {
		this.ukname = ukname;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
