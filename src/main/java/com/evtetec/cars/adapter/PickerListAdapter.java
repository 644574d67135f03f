package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A picker list: one row view per item, reused when the recycled view is of the row's type.
 */
public abstract class PickerListAdapter<T> extends BaseAdapter {

	protected Context context;
	private ArrayList<T> list;

	public PickerListAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
	}

	/** The row showing item: convertView when it is a row of this list, else a new one. */
	protected abstract View row(View convertView, T item);

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return row(convertView, list.get(position));
	}

}
