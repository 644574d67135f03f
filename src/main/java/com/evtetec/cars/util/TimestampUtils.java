package com.evtetec.cars.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows epoch-millisecond times relative to now: "今天"/"昨天" for recent days, "刚刚", "N分钟前" or
 * "N小时前" within a day, otherwise the date.
 */
public class TimestampUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** Returns "今天 HH:mm", "昨天 HH:mm", or "yyyy-MM-dd" for earlier (or later) days. */
	public static String compareTime(long millis) {
		String relative = todayOrYesterday(millis);
		if (relative != null) {
			return relative;
		}
		return format("yyyy-MM-dd", millis);
	}

	/** Returns "今天 HH:mm", "昨天 HH:mm", or "yyyy-MM-dd HH:mm" for other days. */
	public static String compareTimeMins(long millis) {
		String relative = todayOrYesterday(millis);
		if (relative != null) {
			return relative;
		}
		return format("yyyy-MM-dd HH:mm", millis);
	}

	/**
	 * Within the last 24 hours returns "刚刚" (under a minute, or a time slightly in the future),
	 * "N分钟前" or "N小时前"; otherwise "yyyy-MM-dd HH:mm".
	 *
	 * @throws ParseException declared for callers that catch it; not thrown by this version
	 */
	public static String compareTimeOneDay(long millis) throws ParseException {
		long diff = System.currentTimeMillis() - millis;
		if (diff < MINUTE && diff > -MINUTE * 5) {
			return "刚刚";
		}
		if (diff > 0 && diff < HOUR) {
			return diff / MINUTE + "分钟前";
		}
		if (diff > 0 && diff < DAY) {
			return diff / HOUR + "小时前";
		}
		return format("yyyy-MM-dd HH:mm", millis);
	}

	/** Returns "今天 HH:mm" or "昨天 HH:mm" when millis falls on today or yesterday, else null. */
	private static String todayOrYesterday(long millis) {
		Calendar start = Calendar.getInstance();
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		long today = start.getTimeInMillis();
		start.add(Calendar.DAY_OF_MONTH, 1);
		long tomorrow = start.getTimeInMillis();
		start.add(Calendar.DAY_OF_MONTH, -2);
		long yesterday = start.getTimeInMillis();
		if (millis >= today && millis < tomorrow) {
			return "今天 " + format("HH:mm", millis);
		}
		if (millis >= yesterday && millis < today) {
			return "昨天 " + format("HH:mm", millis);
		}
		return null;
	}

	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
