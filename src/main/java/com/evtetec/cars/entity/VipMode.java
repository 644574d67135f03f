/*
 * Holds one row of the members-only car list with getters only: eid plus a subset of VipAuto's car
 * fields (brand, model, year, country, image, level name, wholesale and enjoy price) under the
 * same names, all as text.
 */
package com.evtetec.cars.entity;

/** A car in the members-only car list (/v2_0/userenjoy/appautolist). */
public class VipMode {
	private String eid;
	private String bcnname;
	private String amcnname;
	private String year;
	private String country;
	private String autoimg;
	private String userLevelName;
	private String wholesalePrice;
	private String enjoyPrice;

	public String getEid() {
		return eid;
	}

	public String getBcnname() {
		return bcnname;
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

	public String getAutoimg() {
		return autoimg;
	}

	public String getUserLevelName() {
		return userLevelName;
	}

	public String getWholesalePrice() {
		return wholesalePrice;
	}

	public String getEnjoyPrice() {
		return enjoyPrice;
	}
}
