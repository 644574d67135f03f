/*
 * Turns a list of Causelist items into single-line text rows. Each inflated row keeps its TextView
 * in the row tag, so recycled rows are reused without another lookup.
 */
package com.evtetec.cars.buyerOrder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.buyerOrder.entity.Causelist;

import java.util.List;

/**
 * Rows of the order-cancel reasons shown in the ListPop of BuyerOrderDetailActivity: one line per
 * Causelist, its value (the text sent as closeReason).
 */
public class PopListAdapter extends BaseAdapter {

	private List<Causelist> items;
	private Context context;

	public PopListAdapter(Context context, List<Causelist> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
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
		TextView text;
		// Only a fresh row is inflated; a recycled row already carries its TextView as its tag, so
		// findViewById runs once per row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_list, null);
			text = (TextView) convertView.findViewById(R.id.pop_list_text);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		String value = items.get(position).getValue();
		// A null value shows as empty text, and surrounding whitespace is trimmed only for
		// display.
		text.setText(value == null ? "" : value.trim());
		return convertView;
	}
}
