package com.evtetec.cars.entity;

/** A member level (/v2_0/autodict/getuserlevel): its key and its button label. */
public class LevelList {
	private String firstkey;
	private String param1;

	public String getFirstkey() {
		return firstkey;
	}

	public String getParam1() {
		return param1;
	}
}
