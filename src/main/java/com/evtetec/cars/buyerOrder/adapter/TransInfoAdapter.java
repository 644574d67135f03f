/*
 * Renders an order's log as a vertical timeline, one row per entry, with the entry's text and a
 * time derived from its numeric timestamp. Each bind first resets the row to the plain grey style
 * and then restyles it by position. The first row is highlighted in green with its top connector
 * shown, and the last row shows its bottom connector. The reset is what stops a recycled row that
 * was once first or last from keeping its highlight or connectors.
 */
package com.evtetec.cars.buyerOrder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.buyerOrder.entity.OrderLog;
import com.evtetec.cars.util.TimestampUtils;

import java.util.ArrayList;
import java.util.List;

public class TransInfoAdapter extends BaseAdapter {

	class ViewHolder {
	    TextView topLine;
		TextView line;
		TextView bottomLine;
		TextView infoText;
		TextView infoTime;
		TextView itemBottonLine;
		ImageView greenIcon;
		ImageView greyIcon;
	}

	private List<OrderLog> data = new ArrayList<OrderLog>();
	private Context mContext;

	public TransInfoAdapter(Context context, List<OrderLog> data) {
		mContext = context;
		this.data = data;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trans_info_item_buyer, null);
			viewHolder.line = (TextView) convertView.findViewById(R.id.trans_icon_line);
			viewHolder.infoText = (TextView) convertView.findViewById(R.id.info_text);
			viewHolder.infoTime = (TextView) convertView.findViewById(R.id.info_time);
			viewHolder.greenIcon = (ImageView) convertView.findViewById(R.id.trans_icon_green_icon);
			viewHolder.greyIcon = (ImageView) convertView.findViewById(R.id.trans_icon_grey_icon);
			viewHolder.topLine = (TextView) convertView.findViewById(R.id.trans_icon_line_top);
			viewHolder.bottomLine = (TextView) convertView.findViewById(R.id.trans_icon_line_bottom);
			viewHolder.itemBottonLine = (TextView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These are the defaults for a middle row: grey icon, grey text and no connectors.
		viewHolder.greenIcon.setVisibility(View.GONE);
		viewHolder.greyIcon.setVisibility(View.VISIBLE);
		viewHolder.infoText.setTextColor(mContext.getResources().getColor(R.color.c999999));
		viewHolder.infoTime.setTextColor(mContext.getResources().getColor(R.color.c999999));
		// seriesTime must hold a whole number; anything else, an empty string included, makes
		// Long.parseLong below throw NumberFormatException.
		String infoTime = data.get(position).getSeriesTime().toString().trim();
		
		// A null or empty log shows as blank text and never reaches toString.
		viewHolder.infoText.setText(TextUtils.isEmpty(data.get(position).getLog()) ? "" : data.get(position).getLog().toString().trim());
		viewHolder.infoTime.setText(TimestampUtils.compareTimeMins(Long.parseLong(infoTime)));
		
		viewHolder.topLine.setVisibility(View.GONE);
		viewHolder.bottomLine.setVisibility(View.GONE);
		viewHolder.itemBottonLine.setVisibility(View.VISIBLE);
		
		// The first row is checked first, so a list with one entry is styled only as the first
		// row, with no bottom connector.
		if (position == 0) {
			viewHolder.infoText.setTextColor(mContext.getResources().getColor(R.color.order_green));		
			viewHolder.infoTime.setTextColor(mContext.getResources().getColor(R.color.order_green));
			viewHolder.greenIcon.setVisibility(View.VISIBLE);
			viewHolder.greyIcon.setVisibility(View.GONE);
			
			viewHolder.topLine.setVisibility(View.VISIBLE);
			viewHolder.bottomLine.setVisibility(View.GONE);
			viewHolder.itemBottonLine.setVisibility(View.GONE);
			
		} else if (position == data.size() - 1) {
			viewHolder.topLine.setVisibility(View.GONE);
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
			viewHolder.itemBottonLine.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
}
