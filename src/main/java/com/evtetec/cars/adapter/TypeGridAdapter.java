/*
 * Labels each choice-grid cell with its CarType's getCnname text; everything else about the cells
 * comes from ChooseGridAdapter.
 */
package com.evtetec.cars.adapter;

import android.content.Context;

import com.evtetec.cars.entity.CarType;

import java.util.ArrayList;

/**
 * Grid of car models (CarType, by name).
 */
public class TypeGridAdapter extends ChooseGridAdapter<CarType> {

	public TypeGridAdapter(Context context, ArrayList<CarType> list) {
		super(context, list);
	}

	@Override
	protected String label(CarType item) {
		return item.getCnname();
	}
}
