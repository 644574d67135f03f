/*
 * Fills PickerListAdapter rows for CarState items, each a StateListItem bound with setData. A
 * recycled view is reused only when it already is one.
 */
package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;

import com.evtetec.cars.entity.CarState;
import com.evtetec.cars.view.StateListItem;

import java.util.ArrayList;

/**
 * Lists the stock states (CarState: in stock / on order) with StateListItem rows.
 */
public class StateListAdapter extends PickerListAdapter<CarState> {

	public StateListAdapter(Context context, ArrayList<CarState> list) {
		super(context, list);
	}

	@Override
	protected View row(View convertView, CarState item) {
		// Another recycled view type is replaced by a new StateListItem.
		StateListItem row = convertView instanceof StateListItem ? (StateListItem) convertView : new StateListItem(context);
		row.setData(item);
		return row;
	}
}
