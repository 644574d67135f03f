/*
 * Fills PickerListAdapter rows for Country items, each a CountryListItem bound with setData. A
 * recycled view is reused only when it already is a CountryListItem.
 */
package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;

import com.evtetec.cars.entity.Country;
import com.evtetec.cars.view.CountryListItem;

import java.util.ArrayList;

/**
 * Lists versions / origin countries (Country) with CountryListItem rows for the version picker.
 */
public class CountryListAdapter extends PickerListAdapter<Country> {

	public CountryListAdapter(Context context, ArrayList<Country> list) {
		super(context, list);
	}

	@Override
	protected View row(View convertView, Country item) {
		// Any other recycled view type is dropped and a new row is built, so setData always runs
		// on a CountryListItem.
		CountryListItem row = convertView instanceof CountryListItem ? (CountryListItem) convertView : new CountryListItem(context);
		row.setData(item);
		return row;
	}
}
