/*
 * Shows ColorListEntity names as plain text rows, one colour name each, with empty text for a null
 * name; the row position doubles as the item id.
 */
package com.evtetec.cars.carpublic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.ColorListEntity;

import java.util.ArrayList;

/**
 * One row per colour name offered for a series (AddOutColor / AddInnerColor). The callers read
 * the tapped colour from their own list.
 */
public class ColorAdapter extends BaseAdapter {

	/**
	 * A null list makes the adapter empty; the caller's list is kept, so its changes show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ColorListEntity> items;
	private Context context;

	public ColorAdapter(Context context, ArrayList<ColorListEntity> list) {
		this.context = context;
		this.items = list;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			// The row's TextView is stored as the view tag itself, so recycled rows skip the
			// lookup.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_color_name, null);
			name = (TextView) convertView.findViewById(R.id.color_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		String colorName = items.get(position).getColorName();
		name.setText(colorName == null ? "" : colorName);
		return convertView;
	}
}
