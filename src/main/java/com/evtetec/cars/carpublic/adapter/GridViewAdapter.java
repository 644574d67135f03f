/*
 * Shows Label names in a grid of single TextViews whose colours follow each label's isChoose flag:
 * red_light with white text when chosen, white with black text otherwise. The flag is read on
 * every bind, so toggling it and notifying redraws the cell.
 */
package com.evtetec.cars.carpublic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.Label;

import java.util.ArrayList;

/**
 * Grid of configuration labels (ChooseConfiguration): each cell shows the label name and is drawn
 * highlighted while the label is chosen; the caller toggles isChoose and calls
 * notifyDataSetChanged.
 */
public class GridViewAdapter extends BaseAdapter {

	private ArrayList<Label> items;
	private Context context;

	public GridViewAdapter(Context context, ArrayList<Label> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_label_grid, null);
			name = (TextView) convertView.findViewById(R.id.label_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		Label label = items.get(position);
		name.setText(label.getName() == null ? "" : label.getName());
		// Both branches set background and text colour, because a recycled cell may still carry
		// the other state's colours.
		if (label.isChoose()) {
			name.setBackgroundColor(context.getResources().getColor(R.color.red_light));
			name.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			name.setBackgroundColor(context.getResources().getColor(R.color.white));
			name.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}
}
