/*
 * Bundles four CheckItemModal values (board, lamp, rain and air) with a distance String. It only
 * stores references, so each getter returns the same object that was set, and changes made through
 * that object show here too. Each of the four is null until it is set.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

public class CheckFireEntity implements Serializable {
	private CheckItemModal board;
	private String distance;
	private CheckItemModal lamp;
	private CheckItemModal rain;
	private CheckItemModal air;
	public CheckItemModal getBoard() {
		return board;
	}

	public void setBoard(CheckItemModal board) {
		this.board = board;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public CheckItemModal getLamp() {
		return lamp;
	}

	public void setLamp(CheckItemModal lamp) {
		this.lamp = lamp;
	}

	public CheckItemModal getRain() {
		return rain;
	}

	public void setRain(CheckItemModal rain) {
		this.rain = rain;
	}

	public CheckItemModal getAir() {
		return air;
	}

	public void setAir(CheckItemModal air) {
		this.air = air;
	}
}
