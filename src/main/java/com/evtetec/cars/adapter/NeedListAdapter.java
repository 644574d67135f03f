package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.view.NeedListItemV4;

import java.util.ArrayList;

/**
 * Lists buy requests (AppAuto) with NeedListItemV4 rows. With showStatus set (the needs of one
 * user, shown on that user's pages) the rows hide the publisher badge and grey out needs that
 * are no longer on. The list is held by reference, so callers refill it and notify.
 */
public class NeedListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AppAuto> list;
	private boolean showStatus;

	public NeedListAdapter(Context context, ArrayList<AppAuto> list) {
		this(context, list, false);
	}

	public NeedListAdapter(Context context, ArrayList<AppAuto> list, boolean showStatus) {
		this.context = context;
		this.list = list;
		this.showStatus = showStatus;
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
		// A new row every time: setData greys and hides views but never restores them, so a
		// recycled row could keep the look of the need it showed before.
		NeedListItemV4 item = new NeedListItemV4(context, showStatus);
		item.setData(list.get(position));
		return item;
	}

}
