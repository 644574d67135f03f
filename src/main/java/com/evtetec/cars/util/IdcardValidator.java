package com.evtetec.cars.util;

import java.util.Calendar;

/**
 * Checks mainland China resident ID numbers: the 18-character form (17 digits and a check
 * character 0-9 or X) and the old 15-digit form.
 */
public class IdcardValidator {

	/** Weights of the first 17 digits for the check character (GB 11643). */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** Check character for each remainder mod 11. */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	/** First two digits of the province-level regions. */
	private static final int[] PROVINCES = { 11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35,
			36, 37, 41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82 };

	/**
	 * Returns true for a valid 18-character number (province, real birth date not in the future,
	 * correct check character; a lower-case x is accepted) or a valid 15-digit number (province and
	 * a real 19yy birth date). Surrounding spaces are ignored; null gives false.
	 */
	public static boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		String id = idcard.trim();
		if (id.length() == 15) {
			return isValidate15Idcard(id);
		}
		if (id.length() == 18) {
			return isValidate18Idcard(id);
		}
		return false;
	}

	private static boolean isValidate18Idcard(String id) {
		String upper = id.toUpperCase();
		if (!upper.matches("\\d{17}[0-9X]")) {
			return false;
		}
		if (!isProvince(upper.substring(0, 2))) {
			return false;
		}
		if (!isBirthday(Integer.parseInt(upper.substring(6, 10)),
				Integer.parseInt(upper.substring(10, 12)),
				Integer.parseInt(upper.substring(12, 14)))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (upper.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES[sum % 11] == upper.charAt(17);
	}

	private static boolean isValidate15Idcard(String id) {
		if (!id.matches("\\d{15}")) {
			return false;
		}
		if (!isProvince(id.substring(0, 2))) {
			return false;
		}
		return isBirthday(1900 + Integer.parseInt(id.substring(6, 8)),
				Integer.parseInt(id.substring(8, 10)), Integer.parseInt(id.substring(10, 12)));
	}

	private static boolean isProvince(String code) {
		int value = Integer.parseInt(code);
		for (int p : PROVINCES) {
			if (p == value) {
				return true;
			}
		}
		return false;
	}

	/** True for a real calendar date from 1900 up to today. */
	private static boolean isBirthday(int year, int month, int day) {
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return !calendar.after(Calendar.getInstance());
	}
}
