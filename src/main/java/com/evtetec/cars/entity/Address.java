/*
 * Serializable, so the address can be passed whole between screens; all five fields are strings
 * with getters only and stay null unless filled reflectively.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/** A delivery address of a temporary-plate order. */
public class Address implements Serializable {
	private String addressId;
	private String name;
	private String mobile;
	private String city;
	private String address;

	public String getAddressId() {
		return addressId;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}
}
