package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.cars.entity.Serial;
import com.evtetec.cars.view.SerialListItem;

import java.util.ArrayList;

/**
 * Lists car series (Serial) by name with SerialListItem rows. A null list shows nothing.
 */
public class SerialListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Serial> list;

	public SerialListAdapter(Context context, ArrayList<Serial> list) {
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
		SerialListItem item;
		if (convertView instanceof SerialListItem) {
			item = (SerialListItem) convertView;
		} else {
			item = new SerialListItem(context);
		}
		item.setData(list.get(position));
		return item;
	}

}
