package com.evtetec.cars.entity;

import java.io.Serializable;

/** A receiving address of the car mall and goods exchange (/v2_0/address calls). */
public class AddressEntity implements Serializable {
	private String id;
	private String addressee;
	private String mobile;
	private String province;
	private String city;
	private String address;

	public String getId() {
		return id;
	}

	public String getAddressee() {
		return addressee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}
}
