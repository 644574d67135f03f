/*
 * Wraps one string, stored in version but reached only through getCountry and setCountry.
 */
package com.evtetec.cars.entity;

public class Country {

	private String version;

	public String getCountry() {
		return version;
	}

	public void setCountry(String country) {
		this.version = country;
	}

}
