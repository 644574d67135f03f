/*
 * Pairs a plate record's id with its plate text and an aid value, all as Strings with plain
 * accessors. Because the class is Serializable, all three fields are written by default Java
 * serialization.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

//车牌信息
public class AutoNo implements Serializable{
	private String autonoId;
	private String autono;
	private String aid;
	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAutono() {
		return autono;
	}

	public void setAutono(String autono) {
		this.autono = autono;
	}

	public String getAutonoId() {
		return autonoId;
	}

	public void setAutonoId(String autonoId) {
		this.autonoId = autonoId;
	}
}
