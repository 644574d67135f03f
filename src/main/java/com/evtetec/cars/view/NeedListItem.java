/*
 * A list-row view that fills one AppAuto record into its inflated layout: title, colours,
 * configuration, creation date and country, plus an optional remaining-time tip. The boolean given
 * to the second constructor decides, on every setData call, whether the tip area is used at all.
 * The one-argument constructor leaves it false, so with that constructor the tip is always hidden.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.AppAuto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NeedListItem extends LinearLayout {
	private Context mContext = null;
	private TextView need_title, need_color, need_conf, need_date,
			need_country, less_data;
	LinearLayout less_tip;
	/**
	 * This is set only by the two-argument constructor, before init runs, and setData reads it on
	 * each call.
	 */
	boolean showLessData;

	private TextView need_state;

	public NeedListItem(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public NeedListItem(Context context,boolean showLess) {
		super(context);
		mContext = context;
		this.showLessData=showLess;
		init();
	}

	private void init() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		View v = mLayoutInflater.inflate(R.layout.need_list_item, this);
		need_title = (TextView) v.findViewById(R.id.need_title);
		need_color = (TextView) v.findViewById(R.id.need_color);
		need_conf = (TextView) v.findViewById(R.id.need_conf);
		need_date = (TextView) v.findViewById(R.id.need_date);
		need_country = (TextView) v.findViewById(R.id.need_country);
		less_data = (TextView) v.findViewById(R.id.less_data);
		need_state = (TextView) v.findViewById(R.id.need_state);
		less_tip = (LinearLayout) v.findViewById(R.id.less_tip);
	}

	public void setData(AppAuto homeItem) {
		need_title.setText(homeItem.getYear() + " " + homeItem.getBcnname()
				+ " " + homeItem.getScnname() + " " + homeItem.getAmcnname());
		need_color
				.setText(homeItem.getOutcolor() + "/" + homeItem.getInnercolor());
		need_conf.setText(homeItem.getConf());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The creation time is parsed as milliseconds since the epoch. Null becomes 0 and formats
		// as the epoch day, while a non-numeric value throws NumberFormatException.
		Date dt = new java.sql.Date(Long.parseLong(homeItem
				.getCreated_time() == null ? "0" : homeItem.getCreated_time()));
		String sDateTime = sdf.format(dt);
		need_date.setText(sDateTime);
		if (homeItem.getCountry() == null) {
			need_country.setText("未知");
		} else {
			need_country.setText(homeItem.getCountry().equals("") ? "未知"
					: homeItem.getCountry());
		}
		// With the tip enabled, an "overdue" record shows a text label in place of the tip. Any
		// other status, null included, hides the label and shows the remaining-time text from
		// getLess_time.
		if (showLessData) {
			if ("overdue".equals(homeItem.getStatus())) {
				need_state.setText("已过期");
				less_tip.setVisibility(View.GONE);
				need_state.setVisibility(View.VISIBLE);
			} else {
				need_state.setVisibility(View.GONE);
				less_data.setText(homeItem.getLess_time());
				less_tip.setVisibility(View.VISIBLE);
			}
		} else {
			// Only the tip is hidden here; the label keeps whatever visibility the layout gave it.
			less_tip.setVisibility(View.GONE);
		}
	
	}

}
