package com.evtetec.cars.util;

import java.util.regex.Pattern;

/**
 * Format checks for user input.
 */
public class RegexUtils {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** Returns true when email looks like an address such as name@example.com; null gives false. */
	public static boolean checkEmail(String email) {
		if (email == null) {
			return false;
		}
		return EMAIL.matcher(email.trim()).matches();
	}
}
