/*
 * A list-row view that shows one AppAuto record's title, colours, configuration and country,
 * together with a tag image chosen by the record's user type. The constructor inflates the layout
 * and caches the views that setData writes to.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.AppAuto;

public class NeedListItemType extends LinearLayout {
	private Context mContext = null;
	private TextView need_title, need_color, need_conf, 
	need_country;
	boolean showType;
	ImageView user_type;

	public NeedListItemType(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public NeedListItemType(Context context,boolean showType) {
		super(context);
		mContext = context;
		this.showType=showType;
		init();
	}

	private void init() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		// Inflating into this attaches the row's children directly to this view, so the lookups
		// below find them.
		View v = mLayoutInflater.inflate(R.layout.need_list_item_type, this);
		need_title = (TextView) v.findViewById(R.id.need_title);
		need_color = (TextView) v.findViewById(R.id.need_color);
		need_conf = (TextView) v.findViewById(R.id.need_conf);
		need_country = (TextView) v.findViewById(R.id.need_country);
		user_type = (ImageView) v.findViewById(R.id.user_type);
	}

	public void setData(AppAuto homeItem) {
		need_title.setText(homeItem.getYear() + " " + homeItem.getBcnname()
				+ " " + homeItem.getScnname() + " " + homeItem.getAmcnname());
		need_color
				.setText(homeItem.getOutcolor() + "/" + homeItem.getInnercolor());
		need_conf.setText(homeItem.getConf());
		// Only the exact string "appseller" gets the second tag image; every other value, null
		// included, gets the first.
		if("appseller".equals(homeItem.getUsertype())){
			user_type.setImageResource(R.drawable.bq_2);
		}else{
			user_type.setImageResource(R.drawable.bq_1);
		}
		// A null country and an empty country both show the same placeholder text.
		if (homeItem.getCountry() == null) {
			need_country.setText("未知");
		} else {
			need_country.setText(homeItem.getCountry().equals("") ? "未知"
					: homeItem.getCountry());
		}
	
	}

}
