package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.cars.entity.CarType;
import com.evtetec.cars.view.TypeListItem;

import java.util.ArrayList;

/**
 * Lists car models (CarType) by name with TypeListItem rows for the model picker.
 */
public class TypeListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CarType> list;

	public TypeListAdapter(Context context, ArrayList<CarType> list) {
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
		TypeListItem item;
		if (convertView instanceof TypeListItem) {
			item = (TypeListItem) convertView;
		} else {
			item = new TypeListItem(context);
		}
		item.setData(list.get(position));
		return item;
	}

}
