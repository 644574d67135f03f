package com.evtetec.cars.util;

import java.util.ArrayList;

import android.content.Context;

/**
 * Province and city lists for the registration spinners, from the same data as GetAddressUtil.
 * The province list starts with a "请选择" placeholder, whose city list is that placeholder only.
 */
public class GetAddressUtil1 {

	private Context context;

	public GetAddressUtil1(Context context) {
		this.context = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
	}

	/** Returns a new, mutable list: the placeholder, then every province. */
	public ArrayList<String> getProvinceList() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(GetAddressUtil.PLACEHOLDER);
		list.addAll(GetAddressUtil.provinces(context));
		return list;
	}

	/**
	 * Returns a new list of the cities of a province. A municipality keeps its single entry; a
	 * placeholder or unknown name gives a list holding just that name.
	 */
	public ArrayList<String> getCityList(String province) {
		ArrayList<String> list = GetAddressUtil.cities(context, province);
		if (list == null) {
			list = new ArrayList<String>();
			list.add(province == null ? "" : province);
		}
		return list;
	}
}
