package com.evtetec.cars.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Grid of stock states (plain strings such as 现货 / 期货).
 */
public class StateGridAdapter extends ChooseGridAdapter<String> {

	public StateGridAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}

	@Override
	protected String label(String item) {
		return item;
	}
}
