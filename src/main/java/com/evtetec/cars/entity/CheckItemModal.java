package com.evtetec.cars.entity;

import java.io.Serializable;

/** One checked item of a car check: status, reason and proof image. */
public class CheckItemModal implements Serializable {
	private String status;
	private String reason;
	private String image;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
