package com.evtetec.cars.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Search history kept in SharedPreferences as a JSON array of strings, newest first, at most
 * MAX_SIZE entries.
 */
public class HistorySP {

	private static final String PREFS = "search_history";
	private static final String KEY = "history";
	public static final int MAX_SIZE = 10;

	/**
	 * Puts entry at the front of the history. An equal entry already saved is moved rather than
	 * repeated, and the oldest entries beyond MAX_SIZE are dropped. Null or empty is ignored.
	 */
	public static void save(Context context, String entry) {
		if (entry == null || entry.trim().length() == 0) {
			return;
		}
		ArrayList<String> list = getHistory(context);
		list.remove(entry);
		list.add(0, entry);
		while (list.size() > MAX_SIZE) {
			list.remove(list.size() - 1);
		}
		JSONArray array = new JSONArray();
		for (String s : list) {
			array.put(s);
		}
		prefs(context).edit().putString(KEY, array.toString()).commit();
	}

	/** Returns a new list of the saved entries, newest first; empty when nothing is saved. */
	public static ArrayList<String> getHistory(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		String json = prefs(context).getString(KEY, null);
		if (json == null) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				String s = array.optString(i, null);
				if (s != null && s.length() > 0) {
					list.add(s);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Removes every saved entry. */
	public static void clear(Context context) {
		prefs(context).edit().remove(KEY).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
