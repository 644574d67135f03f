package com.evtetec.cars.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL helpers.
 */
public class URLUtil {

	/**
	 * Returns the query parameters of url, decoded as UTF-8, in their order, e.g.
	 * "http://h/p?targetId=1&title=A%20B" gives {targetId=1, title=A B}. A key without "=" maps to
	 * "", and a repeated key keeps its first value. No query gives an empty map.
	 *
	 * @throws MalformedURLException when url (null included) is not a URL with a known protocol
	 */
	public static Map<String, String> splitQuery(String url)
			throws UnsupportedEncodingException, MalformedURLException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (url == null) {
			throw new MalformedURLException("null url");
		}
		String query = new URL(url).getQuery();
		if (query == null || query.length() == 0) {
			return map;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int idx = pair.indexOf('=');
			String key = idx < 0 ? pair : pair.substring(0, idx);
			String value = idx < 0 ? "" : pair.substring(idx + 1);
			key = decode(key);
			if (!map.containsKey(key)) {
				map.put(key, decode(value));
			}
		}
		return map;
	}

	/** Decodes one part; a broken "%" escape leaves the part as it was. */
	private static String decode(String s) throws UnsupportedEncodingException {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
