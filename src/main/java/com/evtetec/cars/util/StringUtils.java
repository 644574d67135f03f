package com.evtetec.cars.util;

import java.util.List;

/**
 * String list helpers.
 */
public class StringUtils {

	public static final String SEPARATOR = ",";

	/**
	 * Joins the entries with "," in list order, e.g. [a, b] gives "a,b". Null and empty entries
	 * are left out; a null or empty list gives "".
	 */
	public static String listToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list == null) {
			return "";
		}
		for (String s : list) {
			if (s == null || s.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(s);
		}
		return sb.toString();
	}
}
