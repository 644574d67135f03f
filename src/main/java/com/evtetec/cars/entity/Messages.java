package com.evtetec.cars.entity;

/** The unread message count (/user/querymessagesbyuid). */
public class Messages {
	private String messages;

	public String getMessages() {
		return messages;
	}
}
