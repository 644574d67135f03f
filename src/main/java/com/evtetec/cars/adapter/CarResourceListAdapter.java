package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.view.CarListItemV4;

import java.util.ArrayList;

/**
 * Lists car offers (AppAuto) with CarListItemV4 rows (title, colours, price and up to three
 * thumbnails). Works for guests too. The list is held by reference.
 */
public class CarResourceListAdapter extends BaseAdapter {

	protected Context context;
	protected ArrayList<AppAuto> list;

	public CarResourceListAdapter(Context context, ArrayList<AppAuto> list) {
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
		// Not recycled: setData hides an empty configuration and leaves unused thumbnails as they
		// were, so a reused row could show another car's pictures.
		CarListItemV4 item = new CarListItemV4(context);
		item.setData(list.get(position));
		return item;
	}

}
