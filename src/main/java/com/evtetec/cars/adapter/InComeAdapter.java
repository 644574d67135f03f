/*
 * Shows a points-income history. Each row lists the points amount, source, type remarks, creation
 * date as yyyy-MM-dd, and an icon chosen by the record's type. Rows are recycled through a
 * ViewHolder kept in the view tag, so getView rebinds every field on each call. The creation time
 * is read as a string of milliseconds since the epoch.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InComeAdapter extends BaseAdapter{
	
	/**
	 * Held by reference; changes to the caller's list show up on the next getCount and getView.
	 */
	private ArrayList<InCome> items = null;
	private Context context;
	
	public InComeAdapter(Context context, ArrayList<InCome> inList){
		this.items = inList;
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
		// Only a new row inflates the layout and caches its children; recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_income, null);
			viewHolder.imgView = (ImageView) convertView.findViewById(R.id.imgType);
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tvResouse);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tvContent);
			viewHolder.inCome = (TextView) convertView.findViewById(R.id.tvIntegral);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		viewHolder.inCome.setText(items.get(position).getIntegral());
		viewHolder.contentTv.setText(items.get(position).getTypeRemarks());
		viewHolder.titleTv.setText(items.get(position).getIntegralSource());
		
		// A new formatter is built for each row and uses the device's default time zone.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd"); 
		// A null creation time becomes "0", so the row shows the epoch date, e.g. 1970-01-01 in
		// UTC. A non-numeric string makes Long.parseLong throw out of getView. java.sql.Date
		// extends java.util.Date, so the formatter accepts it.
		Date dt = new java.sql.Date(Long.parseLong(items.get(position).getCreatedTime()==null?"0":items.get(position).getCreatedTime()));

		String sDateTime = sdf1.format(dt);
		
		viewHolder.timeTv.setText(sDateTime);
		// The type checks are independent and each compares an exact string. For goods and needs,
		// the type remarks set above are overwritten, so this must stay after that setText. Any
		// other type gets no icon; the icon is cleared first so a recycled row shows none.
		viewHolder.imgView.setBackgroundResource(0);
		// getType must be non-null, since equals is called on it.
		if (items.get(position).getType().equals("goods")) {
			viewHolder.imgView.setBackgroundResource(R.drawable.type_goods);
			viewHolder.contentTv.setText("发布车源");
		}
		if (items.get(position).getType().equals("needs")) {
			viewHolder.imgView.setBackgroundResource(R.drawable.type_needs);
			viewHolder.contentTv.setText("发布求购");
		}
		if (items.get(position).getType().equals("invitation")) {
			viewHolder.imgView.setBackgroundResource(R.drawable.type_yq);
		}
		if (items.get(position).getType().equals("register")) {
			viewHolder.imgView.setBackgroundResource(R.drawable.type_regis);
		}
		if (items.get(position).getType().equals("login")) {
			viewHolder.imgView.setBackgroundResource(R.drawable.type_login);
		}
		if (items.get(position).getType().equals("add")) {
			viewHolder.imgView.setBackgroundResource(R.drawable.type_admin);
		}
		return convertView;
	}
	
	
	private static class ViewHolder {
		TextView titleTv;
		TextView timeTv;
		ImageView imgView;
		TextView contentTv;
		TextView inCome;
	}
}
