/*
 * Serializable pair of exterior and interior colour strings tied to one colour id, with plain
 * getters and setters.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/**
 * 内、外饰颜色实体类
 */
public class ColorEntity implements Serializable {
	/**
	 * A single id covers both colours, so the exterior and interior values are set and read as one
	 * record rather than separately.
	 */
	private String colorid;// 颜色id
	private String outcolor;// 外饰颜色
	private String innercolor;// 内饰颜色

	public String getColorid() {
		return colorid;
	}

	public void setColorid(String colorid) {
		this.colorid = colorid;
	}

	public String getInnercolor() {
		return innercolor;
	}

	public void setInnercolor(String innercolor) {
		this.innercolor = innercolor;
	}

	public String getOutcolor() {
		return outcolor;
	}

	public void setOutcolor(String outcolor) {
		this.outcolor = outcolor;
	}

}
