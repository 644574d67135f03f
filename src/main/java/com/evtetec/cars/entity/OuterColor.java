/*
 * Serializable record of a vehicle exterior inspection: four condition items typed as
 * CheckItemModal and nine image strings, reached through plain getters and setters. Its shape
 * mirrors InnerColor, which uses the same CheckItemModal type for interior items. Nothing is
 * derived or validated, and every field is null until set, so completeness of an inspection is for
 * callers to check.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/**
 * 车辆外观
 */
public class OuterColor implements Serializable {
	// 车漆
	private CheckItemModal paint;
	// 车门玻璃
	private CheckItemModal glass;
	// 车辆轮胎
	private CheckItemModal tire;
	// 轮毂
	private CheckItemModal nave;
	// 正面视图
	private String frontImage;
	// 左前视图
	private String leftFrontImage;
	// 后视图
	private String behindImage;
	// 车尾视图
	private String rearTailImage;
	// 车灯图片
	private String headLightsImage;
	// 轮毂图片
	private String naveImgage;
	// 车窗图片
	private String windowImage;
	// 玻璃图片
	private String glassImage;
	// 其他部位图片
	private String otherImage;

	/**
	 * Image values are plain strings; no format is checked, so empty or null entries pass through
	 * unchanged.
	 */
	public String getFrontImage() {
		return frontImage;
	}

	public void setFrontImage(String frontImage) {
		this.frontImage = frontImage;
	}

	public String getLeftFrontImage() {
		return leftFrontImage;
	}

	public void setLeftFrontImage(String leftFrontImage) {
		this.leftFrontImage = leftFrontImage;
	}

	public String getBehindImage() {
		return behindImage;
	}

	public void setBehindImage(String behindImage) {
		this.behindImage = behindImage;
	}

	public String getRearTailImage() {
		return rearTailImage;
	}

	public void setRearTailImage(String rearTailImage) {
		this.rearTailImage = rearTailImage;
	}

	public String getHeadLightsImage() {
		return headLightsImage;
	}

	public void setHeadLightsImage(String headLightsImage) {
		this.headLightsImage = headLightsImage;
	}

	/**
	 * The accessor names follow the field naveImgage exactly, so bean tools see the property as
	 * naveImgage.
	 */
	public String getNaveImgage() {
		return naveImgage;
	}

	public void setNaveImgage(String naveImgage) {
		this.naveImgage = naveImgage;
	}

	public String getWindowImage() {
		return windowImage;
	}

	public void setWindowImage(String windowImage) {
		this.windowImage = windowImage;
	}

	public String getGlassImage() {
		return glassImage;
	}

	public void setGlassImage(String glassImage) {
		this.glassImage = glassImage;
	}

	public String getOtherImage() {
		return otherImage;
	}

	public void setOtherImage(String otherImage) {
		this.otherImage = otherImage;
	}

	/**
	 * Java serialization writes any non-null CheckItemModal held here, so that type needs to be
	 * serializable or writing throws NotSerializableException.
	 */
	public CheckItemModal getPaint() {
		return paint;
	}

	public void setPaint(CheckItemModal paint) {
		this.paint = paint;
	}

	public CheckItemModal getTire() {
		return tire;
	}

	public void setTire(CheckItemModal tire) {
		this.tire = tire;
	}

	public CheckItemModal getGlass() {
		return glass;
	}

	public void setGlass(CheckItemModal glass) {
		this.glass = glass;
	}

	public CheckItemModal getNave() {
		return nave;
	}

	public void setNave(CheckItemModal nave) {
		this.nave = nave;
	}

}
