/*
 * Carries a label's server fields plus isChoose, a local flag that defaults to false and changes
 * only through setIsChoose. Every field has a setter, and the class is Serializable so a label can
 * be put whole into an Intent or Bundle.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/** A configuration label offered when publishing a car; isChoose marks it picked. */
public class Label implements Serializable {
	private String id;
	private String name;
	private String sort;
	private String status;
	private String type;
	private boolean isChoose;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setIsChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
}
