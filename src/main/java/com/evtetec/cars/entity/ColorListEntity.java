package com.evtetec.cars.entity;

/** A colour name offered for a series (/1_8_2/auto/getcolorsbysid). */
public class ColorListEntity {
	private String colorName;

	public String getColorName() {
		return colorName;
	}
}
