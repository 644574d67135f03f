/*
 * Labels each choice-grid cell with its Serial's getCnname text; everything else about the cells
 * comes from ChooseGridAdapter.
 */
package com.evtetec.cars.adapter;

import android.content.Context;

import com.evtetec.cars.entity.Serial;

import java.util.ArrayList;

/**
 * Grid of car series (Serial, by name).
 */
public class SerialGridAdapter extends ChooseGridAdapter<Serial> {

	public SerialGridAdapter(Context context, ArrayList<Serial> list) {
		super(context, list);
	}

	@Override
	protected String label(Serial item) {
		return item.getCnname();
	}
}
