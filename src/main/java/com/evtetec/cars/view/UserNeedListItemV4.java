/*
 * A list row that inflates user_need_list_item_v4 into itself and fills it from an AppAuto. It
 * shows a title of four name fields joined by spaces, the outer and inner colors, the
 * configuration, the created date, the country and a validity tip. setData can be called
 * repeatedly after the constructor's init.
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

public class UserNeedListItemV4 extends LinearLayout{
	private Context mContext = null;
	private TextView need_title;
	private TextView need_color;
	private TextView need_conf;
	private TextView need_date;
	private TextView need_country;
	LinearLayout less_tip;
	private TextView less_data;
	boolean b;
	
	public UserNeedListItemV4(Context context){
		super(context);
		mContext = context;
		init();
	}
	public UserNeedListItemV4(Context context,boolean b){
		super(context);
		mContext = context;
		this.b = b;
		init();
	}
	private void init(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.user_need_list_item_v4, this);
		need_title = (TextView) view.findViewById(R.id.need_title);
		need_color = (TextView) view.findViewById(R.id.need_color);
		need_conf = (TextView) view.findViewById(R.id.need_conf);
		need_date = (TextView) view.findViewById(R.id.need_date);
		need_country = (TextView) view.findViewById(R.id.need_country);
		less_data = (TextView) view.findViewById(R.id.less_data);
		less_tip = (LinearLayout)view.findViewById(R.id.less_tip);
	}
	public void setData(AppAuto homeItem)
	{
			need_title.setText(homeItem.getYear()+" "+homeItem.getBcnname()+" "+homeItem.getScnname()+" "+homeItem.getAmcnname());
			need_color.setText(homeItem.getOutcolor() + "/" + homeItem.getInnercolor());
			need_conf.setText(homeItem.getConf());
			SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" );
			// The created time is epoch milliseconds; null shows the epoch date.
			Date dt = new java.sql.Date(Long.parseLong(homeItem.getCreated_time()==null ? "0" : homeItem.getCreated_time()));
			String sDateTime =  sdf.format(dt);
			need_date.setText(sDateTime);
			if(homeItem.getCountry()==null)
			{
				need_country.setText("未知");
			}else
			{
				need_country.setText(homeItem.getCountry().equals("") ? "未知" : homeItem.getCountry());
			}
			// Only a less_time of "1", "2" or "3" counts as still valid and shows the remaining
			// days. Any other value, including null, "0" or "4", switches the tip to the green
			// background with the expired label in white.
			if(!"1".equals(homeItem.getLess_time())&&!"2".equals(homeItem.getLess_time())&&!"3".equals(homeItem.getLess_time()))
			{
				less_tip.setBackgroundResource(R.drawable.less_tip_green_bg);
				less_data.setText("已过期");
				less_data.setTextColor(getResources().getColorStateList(R.color.white));
			}else
			{
			// The day count is the raw less_time string placed between the two literals.
			less_data.setText("有效期剩余"+homeItem.getLess_time()+"天");
			}
	}

	
	
}
