package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.view.MyCarListItemV4;

import java.util.ArrayList;

/**
 * Lists a seller's own car offers with MyCarListItemV4 rows: retail and wholesale price plus the
 * remaining validity, or an "off"/"overdue" badge. The list is held by reference.
 */
public class SellerCarListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AppAuto> list;

	public SellerCarListAdapter(Context context, ArrayList<AppAuto> list) {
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
		// Not recycled, although setData also resets the grey text and badge background set for
		// off or overdue offers.
		MyCarListItemV4 item = new MyCarListItemV4(context);
		item.setData(list.get(position));
		return item;
	}

}
