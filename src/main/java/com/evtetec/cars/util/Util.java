package com.evtetec.cars.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Small shared helpers.
 */
public class Util {
	private static long lastClickTime;

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Anything but letters, digits, Chinese characters, blanks and ordinary punctuation (symbols such as # $ % ^ & * count). */
	public static boolean isConSpeCharacters(String s) {
		return Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5\\s，。？！；：、“”‘’（）《》…—,.?!;:'\"()\\-]").matcher(s).find();
	}

	public static boolean isContainChinese(String s) {
		return Pattern.compile("[\\u4e00-\\u9fa5]").matcher(s).find();
	}

	/** true when called again within millis of the last call. */
	public static synchronized boolean isFastClick(long millis) {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < millis;
		lastClickTime = now;
		return fast;
	}
}
