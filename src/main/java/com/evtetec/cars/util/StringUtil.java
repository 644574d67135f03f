package com.evtetec.cars.util;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class StringUtil {
	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean checkPno(String pno) {
		return pno != null && Pattern.matches("^1[3-9]\\d{9}$", pno);
	}
}
