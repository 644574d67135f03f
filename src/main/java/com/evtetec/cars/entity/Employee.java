/*
 * Holds one salesman as strings; user_id and user_name have setters so callers can fill or change
 * them, while mobile and photo come only from the parsed reply or stay null.
 */
package com.evtetec.cars.entity;

/** A salesman of a company (/user/passsalesman, /user/mysalesman, /user/mynopasssalesman). */
public class Employee {
	private String user_id;
	private String user_name;
	private String mobile;
	private String photo;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPhoto() {
		return photo;
	}
}
