package com.evtetec.cars.entity;

/** A car type row (/auto/automodellist) in the publish and filter pickers. */
public class CarType {
	private String amid;
	private String cnname;

	public String getAmid() {
		return amid;
	}

	public String getCnname() {
		return cnname;
	}
}
