/*
 * Holds one members-only car with its owner and company (uid, usertype, name, tel, companyId,
 * companyName, userLevelName) and the car itself (brand, model, colours, three prices, stock,
 * frame number, image, sales area and times). Every value is a string with a getter only, so
 * prices, counts and times must be parsed by whoever shows or compares them. A key absent from the
 * source leaves its field null, so callers should check before using a value. VipMode carries a
 * subset of the same car fields under the same names.
 */
package com.evtetec.cars.entity;

/** A car offered to members (/v2_0/userenjoy/getappautobyeid). */
public class VipAuto {
	private String aid;
	private String uid;
	private String usertype;
	private String name;
	private String tel;
	private String companyId;
	private String companyName;
	private String userLevelName;
	private String concern;
	private String status;
	private String goodstype;
	private String bcnname;
	private String scnname;
	private String amcnname;
	private String year;
	private String country;
	private String conf;
	private String outcolor;
	private String innercolor;
	/**
	 * price, wholesalePrice and enjoyPrice are three separate text values; nothing here relates or
	 * converts them.
	 */
	private String price;
	private String wholesalePrice;
	private String enjoyPrice;
	private String store;
	private String autono;
	private String autoimg;
	private String autopro;
	private String salesarea;
	private String gettime;
	private String less_time;
	/**
	 * Field names with an underscore, such as less_time, are kept exactly as written because the
	 * getter names follow them.
	 */
	private String remark;
	private String shorturl;
	private String createdTime;

	public String getAid() {
		return aid;
	}

	public String getUid() {
		return uid;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getUserLevelName() {
		return userLevelName;
	}

	public String getConcern() {
		return concern;
	}

	public String getStatus() {
		return status;
	}

	public String getGoodstype() {
		return goodstype;
	}

	public String getBcnname() {
		return bcnname;
	}

	public String getScnname() {
		return scnname;
	}

	public String getAmcnname() {
		return amcnname;
	}

	public String getYear() {
		return year;
	}

	public String getCountry() {
		return country;
	}

	public String getConf() {
		return conf;
	}

	public String getOutcolor() {
		return outcolor;
	}

	public String getInnercolor() {
		return innercolor;
	}

	public String getPrice() {
		return price;
	}

	public String getWholesalePrice() {
		return wholesalePrice;
	}

	public String getEnjoyPrice() {
		return enjoyPrice;
	}

	public String getStore() {
		return store;
	}

	public String getAutono() {
		return autono;
	}

	public String getAutoimg() {
		return autoimg;
	}

	public String getAutopro() {
		return autopro;
	}

	public String getSalesarea() {
		return salesarea;
	}

	public String getGettime() {
		return gettime;
	}

	public String getLess_time() {
		return less_time;
	}

	public String getRemark() {
		return remark;
	}

	public String getShorturl() {
		return shorturl;
	}

	public String getCreatedTime() {
		return createdTime;
	}
}
