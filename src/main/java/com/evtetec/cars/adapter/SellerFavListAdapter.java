package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.view.SellerFavListItemV4;

import java.util.ArrayList;

/**
 * Lists favourited car offers with SellerFavListItemV4 rows (price by user type, seller, and a
 * button that dials the seller). The list is held by reference.
 */
public class SellerFavListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AppAuto> list;

	public SellerFavListAdapter(Context context, ArrayList<AppAuto> list) {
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
		// Not recycled: setData greys offers that are not on and never restores the colours.
		SellerFavListItemV4 item = new SellerFavListItemV4(context);
		item.setData(list.get(position));
		return item;
	}

}
