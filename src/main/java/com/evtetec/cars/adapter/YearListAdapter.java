package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;

import com.evtetec.cars.entity.Year;
import com.evtetec.cars.view.YearListItem;

import java.util.ArrayList;

/**
 * Lists model years (Year) as plain text rows (YearListItem) for the year picker.
 */
public class YearListAdapter extends PickerListAdapter<Year> {

	public YearListAdapter(Context context, ArrayList<Year> list) {
		super(context, list);
	}

	@Override
	protected View row(View convertView, Year item) {
		YearListItem row = convertView instanceof YearListItem ? (YearListItem) convertView : new YearListItem(context);
		row.setData(item);
		return row;
	}
}
