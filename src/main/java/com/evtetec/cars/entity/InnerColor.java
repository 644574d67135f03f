/*
 * Serializable record of a vehicle interior inspection: five condition items typed as
 * CheckItemModal and eight image strings, each with its own getter and setter. Nothing is derived
 * or validated; every field starts null and holds whatever the caller last set, so checking that
 * all items and images are present is left to callers.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/**
 * 车辆内饰
 */
public class InnerColor implements Serializable {
	// 座椅是否完好
	private CheckItemModal seat;
	// 车门是否完好
	private CheckItemModal door;
	// 后备箱是否完好
	private CheckItemModal trunk;
	// 安全带是否完好
	private CheckItemModal belt;
	// 手套箱是否完好
	private CheckItemModal box;
	// 内饰前视图
	private String frontRowImage;
	// 内饰后排图
	private String backRowImage;
	// 仪表台图
	private String interiorImage;
	// 内饰车门图
	private String doorImage;
	// 内饰仪表盘图
	private String dashImage;
	// 内饰座椅图
	private String rowContImage;
	// 内饰后视图
	private String trunkImage;
	// 其他位置图
	private String otherImage;

	/**
	 * Image fields are plain strings; nothing here enforces a format, so empty or null values pass
	 * straight through to whoever reads them.
	 */
	public String getBackRowImage() {
		return backRowImage;
	}

	public void setBackRowImage(String backRowImage) {
		this.backRowImage = backRowImage;
	}

	public String getInteriorImage() {
		return interiorImage;
	}

	public void setInteriorImage(String interiorImage) {
		this.interiorImage = interiorImage;
	}

	public String getFrontRowImage() {
		return frontRowImage;
	}

	public void setFrontRowImage(String frontRowImage) {
		this.frontRowImage = frontRowImage;
	}

	public String getDoorImage() {
		return doorImage;
	}

	public void setDoorImage(String doorImage) {
		this.doorImage = doorImage;
	}

	public String getDashImage() {
		return dashImage;
	}

	public void setDashImage(String dashImage) {
		this.dashImage = dashImage;
	}

	public String getRowContImage() {
		return rowContImage;
	}

	public void setRowContImage(String rowContImage) {
		this.rowContImage = rowContImage;
	}

	public String getTrunkImage() {
		return trunkImage;
	}

	public void setTrunkImage(String trunkImage) {
		this.trunkImage = trunkImage;
	}

	public String getOtherImage() {
		return otherImage;
	}

	public void setOtherImage(String otherImage) {
		this.otherImage = otherImage;
	}

	/**
	 * Serializing an instance also serializes any non-null CheckItemModal it holds, so that type
	 * must be serializable as well or writing fails with NotSerializableException.
	 */
	public CheckItemModal getDoor() {
		return door;
	}

	public void setDoor(CheckItemModal door) {
		this.door = door;
	}

	public CheckItemModal getSeat() {
		return seat;
	}

	public void setSeat(CheckItemModal seat) {
		this.seat = seat;
	}

	public CheckItemModal getTrunk() {
		return trunk;
	}

	public void setTrunk(CheckItemModal trunk) {
		this.trunk = trunk;
	}

	public CheckItemModal getBelt() {
		return belt;
	}

	public void setBelt(CheckItemModal belt) {
		this.belt = belt;
	}

	public CheckItemModal getBox() {
		return box;
	}

	public void setBox(CheckItemModal box) {
		this.box = box;
	}

}
