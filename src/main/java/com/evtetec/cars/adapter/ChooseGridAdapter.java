package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.evtetec.cars.R;

import java.util.ArrayList;

/**
 * A grid of choices in the filter and publish forms. Each cell is the choose_item RadioButton
 * (R.id.grid_text) showing one item's label; the screen checks and unchecks it from its item
 * click listener.
 */
public abstract class ChooseGridAdapter<T> extends BaseAdapter {

	private ArrayList<T> list;
	private LayoutInflater inflater;

	public ChooseGridAdapter(Context context, ArrayList<T> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/** The text a cell shows for its item. */
	protected abstract String label(T item);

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
		// A new cell every time: the screen keeps the RadioButton it checked last and compares it
		// by identity, so a recycled cell must not carry that check over to another item.
		View view = inflater.inflate(R.layout.choose_item, parent, false);
		RadioButton text = (RadioButton) view.findViewById(R.id.grid_text);
		// The button must not take the touch, or the grid's item click never fires.
		text.setClickable(false);
		text.setFocusable(false);
		text.setText(label(list.get(position)));
		return view;
	}

}
