package com.evtetec.cars.entity;

/** A model year row (/auto/yearlist) in the publish and filter pickers. */
public class Year {
	private String year;

	public String getYear() {
		return year;
	}
}
