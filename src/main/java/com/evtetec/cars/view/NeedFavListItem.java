/*
 * A list-row view for one AppAuto record. The constructor inflates a layout into this view and
 * caches its child views. setData then fills in the vehicle title, the colours, the configuration,
 * a date and a country. It marks records that are not "on", or whose deleted flag is 2, with a
 * badge image and gray text. setData writes through the cached fields, so it can only run after
 * construction has finished.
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

import java.text.SimpleDateFormat;
import java.util.Date;

public class NeedFavListItem extends LinearLayout {
	private Context mContext=null;
	private TextView need_title,need_color,need_conf,need_date,need_country;
	private ImageView need_state;
	
	public NeedFavListItem(Context context) {
		super(context);
		mContext=context;
		init();
	}

	private void init(){
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		// Passing this as the root attaches the layout's children directly to this LinearLayout,
		// so findViewById on v searches this view's own children.
		View v = mLayoutInflater.inflate(R.layout.need_fav_list_item, this);
		need_title=(TextView)v.findViewById(R.id.need_title);
		need_color=(TextView)v.findViewById(R.id.need_color);
		need_conf=(TextView)v.findViewById(R.id.need_conf);
		need_date=(TextView)v.findViewById(R.id.need_date);
		need_country=(TextView)v.findViewById(R.id.need_country);
		need_state=(ImageView)v.findViewById(R.id.need_state);
	}

	public void setData(AppAuto homeItem) {
		need_title.setText(homeItem.getYear()+" " +homeItem.getBcnname()+" "+homeItem.getScnname()+" "+homeItem.getAmcnname());
		need_color.setText(homeItem.getOutcolor()+"/"+homeItem.getInnercolor());
		need_conf.setText(homeItem.getConf());
		SimpleDateFormat sdf =  new SimpleDateFormat( "yyyy-MM-dd" );
		// getGettime is parsed as milliseconds since the epoch, and null becomes 0, which formats
		// as the epoch day in the device's default time zone. A non-numeric string makes
		// Long.parseLong throw NumberFormatException.
		Date dt = new java.sql.Date(Long.parseLong( homeItem.getGettime()==null?"0":homeItem.getGettime()));
		String sDateTime = sdf.format( dt );
		need_date.setText( sDateTime);
		// Any status other than "on", null included, shows the badge and grays all five text
		// fields. Only "overdue" and "off" choose an image, so any other value keeps whatever
		// image the badge already holds.
		if(!"on".equals(homeItem.getStatus())){
			need_state.setVisibility(View.VISIBLE);
			if("overdue".equals(homeItem.getStatus())){
				need_state.setImageResource(R.drawable.over_due);
			}else if("off".equals(homeItem.getStatus())){
				//sale_off
				need_state.setImageResource(R.drawable.sale_off);
			}
			need_title.setTextColor(getResources()
					.getColorStateList(R.color.gray));
			need_color.setTextColor(getResources()
					.getColorStateList(R.color.gray));
			need_conf.setTextColor(getResources()
					.getColorStateList(R.color.gray));
			need_date.setTextColor(getResources()
					.getColorStateList(R.color.gray));
			need_country.setTextColor(getResources()
					.getColorStateList(R.color.gray));
		}
		// This runs after the status block, so a record with deleted 2 ends up with the deleted
		// image even when its status also chose one.
		if(2 == homeItem.getDeleted()){
			need_state.setImageResource(R.drawable.sale_del);
			need_state.setVisibility(View.VISIBLE);
			need_title.setTextColor(getResources()
					.getColorStateList(R.color.gray));
			need_color.setTextColor(getResources()
					.getColorStateList(R.color.gray));
			need_conf.setTextColor(getResources()
					.getColorStateList(R.color.gray));
			need_date.setTextColor(getResources()
					.getColorStateList(R.color.gray));
			need_country.setTextColor(getResources()
					.getColorStateList(R.color.gray));
		}
		// A null country and an empty country both fall back to the same fixed placeholder text.
		if(homeItem.getCountry()==null){
			need_country.setText("未知");
		}else{
			need_country.setText(homeItem.getCountry().equals("")?"未知":homeItem.getCountry());
		}
	}

}
