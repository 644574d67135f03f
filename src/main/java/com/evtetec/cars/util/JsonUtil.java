package com.evtetec.cars.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns the objects of a JSON array into entities with Gson (JSON keys map to field names).
 */
public class JsonUtil {

	private static final Gson GSON = new Gson();

	/**
	 * Appends one object of type cls to list for each object in array, in order. A null array adds
	 * nothing; entries that are not JSON objects or that Gson cannot read are skipped.
	 */
	public static <T> void getArray(JSONArray array, Class<T> cls, List<? super T> list) {
		if (array == null || list == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			try {
				T t = GSON.fromJson(item.toString(), cls);
				if (t != null) {
					list.add(t);
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
}
