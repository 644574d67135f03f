/*
 * Three strings read through getters only; nothing here sets them, so a missing key leaves each
 * null.
 */
package com.evtetec.cars.entity;

/** A home page advert (/auto/getadvert). */
public class AdItem {
	private String img;
	private String title;
	private String href;

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getHref() {
		return href;
	}
}
