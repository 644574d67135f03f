/*
 * Holds one listing as the server returns it, with getters and no setters, so every field is
 * filled reflectively or left at its default. All fields but deleted are strings, so prices, stock
 * and times arrive as text that callers must parse, and a missing key yields null. deleted is an
 * int and reads 0 when the key is absent.
 */
package com.evtetec.cars.entity;

/** A listing (car offer or purchase need) as the /auto/* list calls return it in "res". */
public class AppAuto {
	private String aid;
	private String uid;
	private String goodstype;
	private String status;
	/**
	 * The only primitive field: when absent from the reply it stays 0, never null, so a check on
	 * it cannot tell an absent key from a sent 0.
	 */
	private int deleted;
	private String bid;
	private String bcnname;
	private String sid;
	private String scnname;
	private String amid;
	private String amcnname;
	private String year;
	private String country;
	private String conf;
	private String outcolor;
	private String innercolor;
	/**
	 * price, guidedPrice and wholesale_price are kept as text; any arithmetic needs a parse, which
	 * throws on null or non-numeric values.
	 */
	private String price;
	private String guidedPrice;
	private String wholesale_price;
	private String eposit;
	private String stock;
	private String autono;
	private String autonos;
	private String autoimg;
	private String autopro;
	private String autocity;
	private String getpro;
	private String getcity;
	private String gettime;
	private String sales_area;
	/**
	 * valid_time and less_time are strings; no conversion to a time or duration happens here.
	 */
	private String valid_time;
	private String less_time;
	private String created_time;
	private String remark;
	private String promotions;
	private String is_join;
	private String name;
	private String mobile;
	/**
	 * companyName and companyname are separate fields because Java names are case-sensitive; each
	 * holds only the key spelled exactly like it, so a caller must read whichever one the reply
	 * fills.
	 */
	private String companyName;
	private String companyname;
	private String userName;
	private String usertype;
	private String userStatus;

	public String getAid() {
		return aid;
	}

	public String getUid() {
		return uid;
	}

	public String getGoodstype() {
		return goodstype;
	}

	public String getStatus() {
		return status;
	}

	public int getDeleted() {
		return deleted;
	}

	public String getBid() {
		return bid;
	}

	public String getBcnname() {
		return bcnname;
	}

	public String getSid() {
		return sid;
	}

	public String getScnname() {
		return scnname;
	}

	public String getAmid() {
		return amid;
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

	public String getGuidedPrice() {
		return guidedPrice;
	}

	public String getWholesale_price() {
		return wholesale_price;
	}

	public String getEposit() {
		return eposit;
	}

	public String getStock() {
		return stock;
	}

	public String getAutono() {
		return autono;
	}

	public String getAutonos() {
		return autonos;
	}

	public String getAutoimg() {
		return autoimg;
	}

	public String getAutopro() {
		return autopro;
	}

	public String getAutocity() {
		return autocity;
	}

	public String getGetpro() {
		return getpro;
	}

	public String getGetcity() {
		return getcity;
	}

	public String getGettime() {
		return gettime;
	}

	public String getSales_area() {
		return sales_area;
	}

	public String getValid_time() {
		return valid_time;
	}

	public String getLess_time() {
		return less_time;
	}

	public String getCreated_time() {
		return created_time;
	}

	public String getRemark() {
		return remark;
	}

	public String getPromotions() {
		return promotions;
	}

	public String getIs_join() {
		return is_join;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getUserName() {
		return userName;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getUserStatus() {
		return userStatus;
	}
}
