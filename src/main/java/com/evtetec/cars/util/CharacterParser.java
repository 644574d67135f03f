package com.evtetec.cars.util;

import java.io.UnsupportedEncodingException;

/**
 * Spells Chinese text by pinyin initials for A-Z sorting, e.g. "宝马" gives "bm" and "Jeep" stays
 * "Jeep". Uses the GB2312 code order: its 3755 common characters are sorted by pinyin, so a code
 * range table gives each one's initial. Rarer characters come from a small table or stay as they
 * are.
 */
public class CharacterParser {

	/** First GBK code of each initial, for the GB2312 level-1 characters (0xB0A1-0xD7F9). */
	private static final int[] BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
			0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
			'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };
	/**
	 * Characters outside GB2312 level 1 (so not in pinyin order) that appear in car brand and
	 * model names, with their initials.
	 */
	private static final String EXTRA_CHARS = "岚昶骐麒祺睿琪昊骊鑫炜荻讴吒氪奕";
	private static final String EXTRA_LETTERS = "lcqqqrqhlxwdozky";

	private static CharacterParser instance;

	private CharacterParser() {
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * Returns the text with each Chinese character replaced by its lower-case pinyin initial.
	 * Other characters are kept, so the result has the same length. Null gives "".
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(chs.length());
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			char initial = getInitial(c);
			sb.append(initial != 0 ? initial : c);
		}
		return sb.toString();
	}

	/** Returns the pinyin initial of a Chinese character, or 0 when it is not known. */
	private char getInitial(char c) {
		if (c < 0x4E00 || c > 0x9FA5) {
			return 0;
		}
		int extra = EXTRA_CHARS.indexOf(c);
		if (extra >= 0) {
			return EXTRA_LETTERS.charAt(extra);
		}
		int code = gbCode(c);
		if (code < BOUNDS[0] || code >= BOUNDS[BOUNDS.length - 1]) {
			return 0;
		}
		for (int i = LETTERS.length - 1; i >= 0; i--) {
			if (code >= BOUNDS[i]) {
				return LETTERS[i];
			}
		}
		return 0;
	}

	/** Returns the two-byte GBK code of c, or -1. */
	private int gbCode(char c) {
		try {
			byte[] bytes = String.valueOf(c).getBytes("GBK");
			if (bytes.length != 2) {
				return -1;
			}
			return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
	}
}
