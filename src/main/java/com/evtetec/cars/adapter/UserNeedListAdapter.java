package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.view.UserNeedListItemV4;

import java.util.ArrayList;

/**
 * Lists the current user's own buy requests with UserNeedListItemV4 rows (remaining validity or
 * "expired"). The flag is handed to each row. The list is held by reference.
 */
public class UserNeedListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AppAuto> list;
	private boolean flag;

	public UserNeedListAdapter(Context context, ArrayList<AppAuto> list, boolean flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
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
		// Not recycled: the "expired" badge colours set by setData are never reset.
		UserNeedListItemV4 item = new UserNeedListItemV4(context, flag);
		item.setData(list.get(position));
		return item;
	}

}
