/*
 * Labels each choice-grid cell with its Country's getCountry text. Cell building, counting and the
 * rule that cells are never recycled come from ChooseGridAdapter.
 */
package com.evtetec.cars.adapter;

import android.content.Context;

import com.evtetec.cars.entity.Country;

import java.util.ArrayList;

/**
 * Grid of versions / origin countries (Country).
 */
public class CountryGridAdapter extends ChooseGridAdapter<Country> {

	public CountryGridAdapter(Context context, ArrayList<Country> list) {
		super(context, list);
	}

	@Override
	protected String label(Country item) {
		return item.getCountry();
	}
}
