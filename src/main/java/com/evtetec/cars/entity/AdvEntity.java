/*
 * Splash advert fields, all strings, so play_time and isopen must be parsed or compared as text by
 * the caller; unset keys stay null.
 */
package com.evtetec.cars.entity;

/** The splash advert (/auto/getindexadvert). */
public class AdvEntity {
	private String img;
	private String play_time;
	private String isopen;
	private String title;
	private String href;

	public String getImg() {
		return img;
	}

	public String getPlay_time() {
		return play_time;
	}

	public String getIsopen() {
		return isopen;
	}

	public String getTitle() {
		return title;
	}

	public String getHref() {
		return href;
	}
}
