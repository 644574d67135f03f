/*
 * A list-row view for one AppAuto record. The constructor inflates its layout and caches the child
 * views. setData shows the title, colours, configuration, a city (or the province when the city is
 * null) and the country. It marks records whose status is not "on", or whose deleted flag is 2,
 * with a badge and gray text. Every step of setData writes through fields that init caches, so it
 * must follow construction.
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

public class NeedFavListItemV4 extends LinearLayout {
	private Context mContext=null;
	private TextView need_title,need_color,need_conf,need_country,city;	
	private ImageView need_state;
	
	
	public NeedFavListItemV4(Context context) {
		super(context);
		mContext=context;
		init();
	}

	private void init(){
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		View v = mLayoutInflater.inflate(R.layout.need_fav_list_item_v4, this);
		need_title=(TextView)v.findViewById(R.id.need_title);
		need_color=(TextView)v.findViewById(R.id.need_color);
		need_conf=(TextView)v.findViewById(R.id.need_conf);
		need_country=(TextView)v.findViewById(R.id.need_country);
		city=(TextView)v.findViewById(R.id.city);
		need_state=(ImageView)v.findViewById(R.id.need_state);
	}

	public void setData(AppAuto homeItem) {
		need_title.setText(homeItem.getYear()+" " +homeItem.getBcnname()+" "+homeItem.getScnname()+" "+homeItem.getAmcnname());
		need_color.setText(homeItem.getOutcolor()+"/"+homeItem.getInnercolor());
		need_conf.setText(homeItem.getConf());
		// The city is set first and is replaced by the province only when it is null, so an empty
		// city string is kept and shows as blank.
		city.setText(homeItem.getGetcity());
		if(homeItem.getGetcity()==null){
			city.setText(homeItem.getGetpro());
		}
		
		// A null status counts as not "on" and shows the badge. Only "overdue" and "off" change
		// the image. The city text is not grayed in this block.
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
			need_country.setTextColor(getResources()
					.getColorStateList(R.color.gray));
		}
		// Because this check comes after the status block, a deleted record ends with the deleted
		// badge even if its status also set one.
		if(2 == homeItem.getDeleted()){
			need_state.setImageResource(R.drawable.sale_del);
			need_state.setVisibility(View.VISIBLE);
			need_title.setTextColor(getResources()
					.getColorStateList(R.color.gray));
			need_color.setTextColor(getResources()
					.getColorStateList(R.color.gray));
			need_conf.setTextColor(getResources()
					.getColorStateList(R.color.gray));
			need_country.setTextColor(getResources()
					.getColorStateList(R.color.gray));
		}
		// A null country and an empty country both show the same placeholder text.
		if(homeItem.getCountry()==null){
			need_country.setText("未知");
		}else{
			need_country.setText(homeItem.getCountry().equals("")?"未知":homeItem.getCountry());
		}
	}

}
