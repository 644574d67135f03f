package com.evtetec.cars.entity;

/** A promotion shown for a car mall order (/v3_0/promotion/getpromotions). */
public class PromotionEntity {
	private String title;
	private String status;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}
}
