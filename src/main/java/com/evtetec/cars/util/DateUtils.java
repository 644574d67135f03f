package com.evtetec.cars.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats server dates for display. The server sends dates as epoch milliseconds in strings;
 * values of up to 11 digits are taken as seconds. Text that is already a date is re-read.
 */
public class DateUtils {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	/** Date texts accepted when a value is not a number. */
	private static final String[] INPUT_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd" };

	/** Returns the date as "yyyy-MM-dd", e.g. "1436918400000" gives "2015-07-15" (in UTC+8). */
	public static String formatDate(String time) {
		return format(time, DATE);
	}

	public static String formatDate(long millis) {
		return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date(millis));
	}

	/** Returns the date and time as "yyyy-MM-dd HH:mm:ss". */
	public static String getStringDate(String time) {
		return format(time, DATE_TIME);
	}

	public static String getStringDate(long millis) {
		return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * Formats a millisecond (or second) value, or a date text, with pattern. Null or blank gives
	 * ""; text that is neither is returned unchanged.
	 */
	private static String format(String time, String pattern) {
		if (time == null || time.trim().length() == 0 || "null".equals(time.trim())) {
			return "";
		}
		String value = time.trim();
		SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.CHINA);
		if (value.matches("-?\\d+")) {
			try {
				long number = Long.parseLong(value);
				if (Math.abs(number) < 100000000000L) {
					number *= 1000;
				}
				return out.format(new Date(number));
			} catch (NumberFormatException e) {
				return value;
			}
		}
		for (String in : INPUT_PATTERNS) {
			SimpleDateFormat parser = new SimpleDateFormat(in, Locale.CHINA);
			parser.setLenient(false);
			try {
				Date date = parser.parse(value);
				return out.format(date);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return value;
	}
}
