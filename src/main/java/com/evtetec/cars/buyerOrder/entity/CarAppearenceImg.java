package com.evtetec.cars.buyerOrder.entity;

/** A check-report picture and its caption for the buyer check-car screen. */
public class CarAppearenceImg {
	private String imgUrl;
	private String text;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
