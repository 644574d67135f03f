/*
 * Describes one car type with twelve String fields, including ids, names, country, year, allpinyin
 * and two prices, each with a paired accessor and no logic. Being Serializable, all twelve fields
 * take part in default Java serialization.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

//汽车类型
public class AutoType implements Serializable{
	 private String sid;
	 private String bid;
	 private String bcnname;
	 private String bsamid;
	 private String amcnname;
	 private String amid;
	 private String scnname;
	 private String country;
	 private String year;
	 /**
	  * Stored as given, so no pinyin text is generated from the name fields here.
	  */
	 private String allpinyin;
	 /**
	  * price and guidePrice are separate texts, and neither is computed from the other. Setting
	  * price to "15" leaves guidePrice as it was.
	  */
	 private String price;
	 /**
	  * Spelled guidePrice here, while AutoShop uses guidedPrice, so a property-name mapping
	  * between the two classes would not pair these fields.
	  */
	 private String guidePrice;

	public String getGuidePrice() {
		return guidePrice;
	}

	public void setGuidePrice(String guidePrice) {
		this.guidePrice = guidePrice;
	}

	public String getAllpinyin() {
		return allpinyin;
	}

	public void setAllpinyin(String allpinyin) {
		this.allpinyin = allpinyin;
	}

	public String getAmcnname() {
		return amcnname;
	}

	public void setAmcnname(String amcnname) {
		this.amcnname = amcnname;
	}

	public String getAmid() {
		return amid;
	}

	public void setAmid(String amid) {
		this.amid = amid;
	}

	public String getBcnname() {
		return bcnname;
	}

	public void setBcnname(String bcnname) {
		this.bcnname = bcnname;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getBsamid() {
		return bsamid;
	}

	public void setBsamid(String bsamid) {
		this.bsamid = bsamid;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getScnname() {
		return scnname;
	}

	public void setScnname(String scnname) {
		this.scnname = scnname;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
