package com.evtetec.cars.entity;

import java.io.Serializable;

/** A temporary-plate order that an invoice can be asked for; select marks it chosen in the list. */
public class AgencyItem implements Serializable {
	private String plateId;
	private String payAmount;
	private String createdTime;
	private boolean select;

	public String getPlateId() {
		return plateId;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
