/*
 * Serializable bean holding four accessory entries for a vehicle as free-form strings with plain
 * get/set access; no serialVersionUID is declared, so the JVM derives one from the class shape and
 * changing its members breaks reading copies serialized earlier.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/**
 * 配件
 */
public class CheckTool implements Serializable {
	// 备胎
	private String wheel;
	// 钥匙
	private String keys;
	// 千斤顶
	private String lighter;
	// 说明书
	private String brochure;

	public String getWheel() {
		return wheel;
	}

	public void setWheel(String wheel) {
		this.wheel = wheel;
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public String getLighter() {
		return lighter;

	}

	public void setLighter(String lighter) {
		this.lighter = lighter;
	}

	public String getBrochure() {
		return brochure;
	}

	public void setBrochure(String brochure) {
		this.brochure = brochure;
	}

}
