package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.view.NeedFavListItemV4;

import java.util.ArrayList;

/**
 * Lists favourited buy requests with NeedFavListItemV4 rows; needs that are off, overdue or
 * deleted are greyed with a badge. The list is held by reference.
 */
public class NeedFavListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AppAuto> list;

	public NeedFavListAdapter(Context context, ArrayList<AppAuto> list) {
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
		// Not recycled: setData greys rows and shows badges but never undoes it.
		NeedFavListItemV4 item = new NeedFavListItemV4(context);
		item.setData(list.get(position));
		return item;
	}

}
