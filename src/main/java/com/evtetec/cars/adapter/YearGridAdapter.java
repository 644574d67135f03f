/*
 * Labels each choice-grid cell with its Year's getYear text; cell building and checking come from
 * ChooseGridAdapter.
 */
package com.evtetec.cars.adapter;

import android.content.Context;

import com.evtetec.cars.entity.Year;

import java.util.ArrayList;

/**
 * Grid of model years (Year).
 */
public class YearGridAdapter extends ChooseGridAdapter<Year> {

	public YearGridAdapter(Context context, ArrayList<Year> list) {
		super(context, list);
	}

	@Override
	protected String label(Year item) {
		return item.getYear();
	}
}
