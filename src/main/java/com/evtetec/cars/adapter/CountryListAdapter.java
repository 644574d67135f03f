package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.cars.entity.Country;
import com.evtetec.cars.view.CountryListItem;

import java.util.ArrayList;

/**
 * Lists versions / origin countries (Country) with CountryListItem rows for the version picker.
 */
public class CountryListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Country> list;

	public CountryListAdapter(Context context, ArrayList<Country> list) {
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
		CountryListItem item;
		if (convertView instanceof CountryListItem) {
			item = (CountryListItem) convertView;
		} else {
			item = new CountryListItem(context);
		}
		item.setData(list.get(position));
		return item;
	}

}
