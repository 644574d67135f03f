package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.cars.entity.Year;
import com.evtetec.cars.view.YearListItem;

import java.util.ArrayList;

/**
 * Lists model years (Year) as plain text rows (YearListItem) for the year picker.
 */
public class YearListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Year> list;

	public YearListAdapter(Context context, ArrayList<Year> list) {
		this.context = context;
		this.list = list;
	}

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
		YearListItem item;
		if (convertView instanceof YearListItem) {
			item = (YearListItem) convertView;
		} else {
			item = new YearListItem(context);
		}
		item.setData(list.get(position));
		return item;
	}

}
