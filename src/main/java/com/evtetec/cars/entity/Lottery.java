/*
 * One lottery advert as strings with getters only; startTime and endTime are text, so any date
 * comparison needs parsing, and absent keys stay null.
 */
package com.evtetec.cars.entity;

/** A member lottery advert (/v2_0/advert/rafflelist). */
public class Lottery {
	private String title;
	private String img;
	private String href;
	private String startTime;
	private String endTime;

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getHref() {
		return href;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
