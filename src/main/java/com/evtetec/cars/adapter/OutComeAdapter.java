/*
 * Binds a list of InCome records to rows of R.layout.item_outcome. Each row shows the record's
 * integral value, its integral source and a yyyy-MM-dd date built from its created time. Records
 * of type "exchange" also show an image loaded from their type remarks. getView recycles rows
 * through a ViewHolder kept in the view's tag, so each row looks up its widgets only once.
 */
package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.InCome;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OutComeAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, not a copy, so changes made to it show once the adapter is
	 * refreshed.
	 */
	private ArrayList<InCome> items = null;
	private Context context;

	public OutComeAdapter(Context context, ArrayList<InCome> inList) {
		super();
		items = inList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_outcome, null);
			viewHolder.imgView = (ImageView) convertView.findViewById(R.id.imgType);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tvContent);
			viewHolder.inCome = (TextView) convertView.findViewById(R.id.tvIntegral);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		((viewHolder.inCome)).setText(items.get(position).getIntegral());
		((viewHolder.contentTv)).setText(items.get(position).getIntegralSource());
		// createdTime is a millisecond count held as a string. A null value is read as "0", so
		// such a record shows the epoch day: 1970-01-01 in UTC, or the day before in zones west of
		// it.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd"); 
		 String sDateTime = sdf1.format(new java.sql.Date(Long.parseLong((items.get(position).getCreatedTime() == null) ? "0" : items.get(position).getCreatedTime())));
		 ((viewHolder.timeTv)).setText(sDateTime);
		if(items.get(position).getType().equals("exchange")){
			ImageLoader.getInstance().displayImage(items.get(position).getTypeRemarks(), ((viewHolder.imgView)), MyImageLoader.MyDisplayImageOptions());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.imgView);
			viewHolder.imgView.setImageDrawable(null);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView imgView;
		TextView inCome,timeTv,contentTv;
	}

	
}
