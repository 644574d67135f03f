package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;

import com.evtetec.cars.entity.Serial;
import com.evtetec.cars.view.SerialListItem;

import java.util.ArrayList;

/**
 * Lists car series (Serial) by name with SerialListItem rows. A null list shows nothing.
 */
public class SerialListAdapter extends PickerListAdapter<Serial> {

	public SerialListAdapter(Context context, ArrayList<Serial> list) {
		super(context, list);
	}

	@Override
	protected View row(View convertView, Serial item) {
		SerialListItem row = convertView instanceof SerialListItem ? (SerialListItem) convertView : new SerialListItem(context);
		row.setData(item);
		return row;
	}
}
