package com.evtetec.cars.entity;

/** The captcha of /user/getcode: its text and the key to send back with it. */
public class GetCode {
	private String code;
	private String key;

	public String getCode() {
		return code;
	}

	public String getKey() {
		return key;
	}
}
