package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.cars.entity.CarState;
import com.evtetec.cars.view.StateListItem;

import java.util.ArrayList;

/**
 * Lists the stock states (CarState: in stock / on order) with StateListItem rows.
 */
public class StateListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CarState> list;

	public StateListAdapter(Context context, ArrayList<CarState> list) {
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
		StateListItem item;
		if (convertView instanceof StateListItem) {
			item = (StateListItem) convertView;
		} else {
			item = new StateListItem(context);
		}
		item.setData(list.get(position));
		return item;
	}

}
