/*
 * Holds a single plateCity string with a getter and setter.
 */
package com.evtetec.cars.entity;

public class PZCity {
	private String plateCity;

	public String getPlateCity() {
		return plateCity;
	}

	public void setPlateCity(String plateCity) {
		this.plateCity = plateCity;
	}

}
