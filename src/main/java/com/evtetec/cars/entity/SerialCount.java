/*
 * Series choice passed between screens; SeAndTyFragment fills it from a SeriesEntity, putting the
 * series version into country, so country holds no country there.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/** A car series chosen under a brand. */
public class SerialCount implements Serializable {
	private String sid;
	private String scnname;
	private String country;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getScnname() {
		return scnname;
	}

	public void setScnname(String scnname) {
		this.scnname = scnname;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
