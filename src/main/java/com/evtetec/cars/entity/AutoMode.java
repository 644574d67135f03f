/*
 * Four strings per model row with getters only; year and price are text and need parsing for
 * sorting or arithmetic.
 */
package com.evtetec.cars.entity;

/** A car model row (/auto/automodellist). */
public class AutoMode {
	private String amid;
	private String cnname;
	private String year;
	private String price;

	public String getAmid() {
		return amid;
	}

	public String getCnname() {
		return cnname;
	}

	public String getYear() {
		return year;
	}

	public String getPrice() {
		return price;
	}
}
