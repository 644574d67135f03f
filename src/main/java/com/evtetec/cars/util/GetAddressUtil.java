package com.evtetec.cars.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.evtetec.cars.R;

/**
 * Province and city lists for the address pickers, read once from res/raw/area.json (an array of
 * provinces, each {"name", "code", "cities": [{"name", "code"}]}). Municipalities have a single
 * city named like the province. Codes are the 6-digit administrative division codes.
 */
public class GetAddressUtil {

	/** Element 0 of getProvinceList(): a placeholder the pickers never offer. */
	public static final String PLACEHOLDER = "请选择";
	/** The "any place" entry of getProvinceList(). */
	public static final String ANY = "不限";
	/** The whole-country entry of getProvinceListWithProvince(). */
	public static final String COUNTRY = "全国";

	/** Province name -> its cities, in file order. */
	private static LinkedHashMap<String, ArrayList<String>> cityMap;
	/** Province and city name -> code. */
	private static HashMap<String, String> provinceCodes;
	private static HashMap<String, String> cityCodes;

	/** Set by getProvinceListWithProvince(): city lists then start with the province itself. */
	private boolean withProvince = false;

	public GetAddressUtil(Context context) {
		load(context);
	}

	/**
	 * Returns a new list: the placeholder, "不限", then every province. AddressInfoActivity drops
	 * element 0, so "不限" is the first choice it shows.
	 */
	public ArrayList<String> getProvinceList() {
		withProvince = false;
		ArrayList<String> list = new ArrayList<String>();
		list.add(PLACEHOLDER);
		list.add(ANY);
		list.addAll(cityMap.keySet());
		return list;
	}

	/**
	 * Returns a new list: "全国", then every province. From now on getCityList on this object puts
	 * the province itself before its cities (a "whole province" choice), as the multi-city picker
	 * expects; municipalities keep their single entry.
	 */
	public ArrayList<String> getProvinceListWithProvince() {
		withProvince = true;
		ArrayList<String> list = new ArrayList<String>();
		list.add(COUNTRY);
		list.addAll(cityMap.keySet());
		return list;
	}

	/**
	 * Returns a new list of the cities of a province. A municipality, "不限", "全国", a placeholder
	 * or any unknown name gives a one-element list holding that name.
	 */
	public ArrayList<String> getCityList(String province) {
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<String> cities = province == null ? null : cityMap.get(province);
		if (cities == null) {
			list.add(province == null ? "" : province);
			return list;
		}
		if (withProvince && cities.size() > 1) {
			list.add(province);
		}
		list.addAll(cities);
		return list;
	}

	/**
	 * Returns the region code of a province or city name, or "" for names not in the data (such
	 * as "不限" and "全国"). A name used by both a province and a city (a municipality, or 吉林)
	 * gives the province code.
	 */
	public String getCode(String name) {
		if (name == null) {
			return "";
		}
		String code = provinceCodes.get(name);
		if (code == null) {
			code = cityCodes.get(name);
		}
		return code == null ? "" : code;
	}

	/** Province names in file order (shared with GetAddressUtil1). */
	static ArrayList<String> provinces(Context context) {
		load(context);
		return new ArrayList<String>(cityMap.keySet());
	}

	/** Cities of a province, or null when the name is not a province (shared with GetAddressUtil1). */
	static ArrayList<String> cities(Context context, String province) {
		load(context);
		ArrayList<String> cities = province == null ? null : cityMap.get(province);
		return cities == null ? null : new ArrayList<String>(cities);
	}

	private static synchronized void load(Context context) {
		if (cityMap != null) {
			return;
		}
		LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<String, ArrayList<String>>();
		HashMap<String, String> pCodes = new HashMap<String, String>();
		HashMap<String, String> cCodes = new HashMap<String, String>();
		try {
			JSONArray array = new JSONArray(readRaw(context, R.raw.area));
			for (int i = 0; i < array.length(); i++) {
				JSONObject province = array.getJSONObject(i);
				String name = province.getString("name");
				pCodes.put(name, province.optString("code", ""));
				ArrayList<String> cityNames = new ArrayList<String>();
				JSONArray cities = province.optJSONArray("cities");
				if (cities != null) {
					for (int j = 0; j < cities.length(); j++) {
						JSONObject city = cities.getJSONObject(j);
						String cityName = city.getString("name");
						cityNames.add(cityName);
						if (!cCodes.containsKey(cityName)) {
							cCodes.put(cityName, city.optString("code", ""));
						}
					}
				}
				map.put(name, cityNames);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		provinceCodes = pCodes;
		cityCodes = cCodes;
		cityMap = map;
	}

	private static String readRaw(Context context, int resId) throws IOException {
		InputStream in = context.getResources().openRawResource(resId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
