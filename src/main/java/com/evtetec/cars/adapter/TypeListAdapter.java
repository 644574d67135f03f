package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;

import com.evtetec.cars.entity.CarType;
import com.evtetec.cars.view.TypeListItem;

import java.util.ArrayList;

/**
 * Lists car models (CarType) by name with TypeListItem rows for the model picker.
 */
public class TypeListAdapter extends PickerListAdapter<CarType> {

	public TypeListAdapter(Context context, ArrayList<CarType> list) {
		super(context, list);
	}

	@Override
	protected View row(View convertView, CarType item) {
		TypeListItem row = convertView instanceof TypeListItem ? (TypeListItem) convertView : new TypeListItem(context);
		row.setData(item);
		return row;
	}
}
