/*
 * Serializable, so a whole account can travel in an Intent or Bundle; its three strings have no
 * setters and stay null unless filled reflectively.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/** A withdrawal bank account (/v3_1/balance/account/query). */
public class AccountEntity implements Serializable {
	private String accountName;
	private String accountBank;
	private String accountNo;

	public String getAccountName() {
		return accountName;
	}

	public String getAccountBank() {
		return accountBank;
	}

	public String getAccountNo() {
		return accountNo;
	}
}
