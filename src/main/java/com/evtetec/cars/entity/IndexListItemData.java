package com.evtetec.cars.entity;

/** A row of the sample list shown by CarSerialActivity. */
public class IndexListItemData {
	private String account;

	public String getAccount() {
		return account;
	}
}
