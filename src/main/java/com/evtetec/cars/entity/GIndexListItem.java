package com.evtetec.cars.entity;

/** The sample reply CarSerialActivity parses: an error code and the list data. */
public class GIndexListItem {
	private String error;
	private ListData data;
}
