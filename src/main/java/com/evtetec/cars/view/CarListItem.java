/*
 * Renders one compact car row from an AppAuto: title, colours, configuration, creation date,
 * origin and goods type, company, and a price chosen by the logged-in user's type. The row border
 * drawable is picked from the goods type. init must run before setData, and the constructor
 * ensures that.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.AppAuto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CarListItem extends LinearLayout {
	
	private Context mContext = null;
	
	ImageView car_type;
	LinearLayout item_view;
	private TextView car_title,car_color,car_conf,car_country,car_price,car_com,car_date;
	
	public CarListItem(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.car_list_item, this);
		car_title = (TextView)view.findViewById(R.id.car_title);
		car_color = (TextView)view.findViewById(R.id.car_color);
		car_conf = (TextView)view.findViewById(R.id.car_conf);
		car_country = (TextView)view.findViewById(R.id.car_country);
		car_price = (TextView)view.findViewById(R.id.car_price);
		car_com = (TextView)view.findViewById(R.id.car_com);
		car_date = (TextView)view.findViewById(R.id.car_date);
		car_type = (ImageView)view.findViewById(R.id.car_type);
		item_view = (LinearLayout)view.findViewById(R.id.item_view);
	}
	
	public void setData(AppAuto homeItem){
		car_title.setText(homeItem.getYear()+" "+homeItem.getBcnname()+" "+homeItem.getScnname()+" "+homeItem.getAmcnname());
		car_color.setText(homeItem.getOutcolor()+"/"+homeItem.getInnercolor());
		car_conf.setText(homeItem.getConf());
		SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// created_time is epoch milliseconds as a string. Null becomes 0, which is the epoch date.
		// Non-numeric text throws NumberFormatException.
		Date dt = new java.sql.Date(Long.parseLong(homeItem.getCreated_time()==null?"0":homeItem.getCreated_time()));
		String sDateTime = sdf.format(dt);
		car_date.setText(sDateTime);
		
		// A null or empty country falls back to the literal below. For example, an empty country
		// with goods type G is shown as that literal, a hyphen, then G.
		String str="";
		if(homeItem.getCountry()==null){
			str = "未知";
		}else{
			if(homeItem.getCountry().equals("")){
				str = "未知";
			}else{
				str = homeItem.getCountry();
			}
		}
		// Buyers see the retail price and every other user type sees the wholesale price. This
		// assumes a logged-in user, because getUserType is called directly on getAppUser().
		if("appbuyer".equals(((App) mContext.getApplicationContext()).getAppUser().getUserType())){
			car_price.setText(homeItem.getPrice());
		}else{
			car_price.setText(homeItem.getWholesale_price());
		}
		car_country.setText(str+"-"+homeItem.getGoodstype());
		car_com.setText(homeItem.getCompanyname());
		// This goods-type literal gets the blue border. Every other value, including null, gets
		// the yellow one.
		if("期货".equals(homeItem.getGoodstype())){
			item_view.setBackgroundResource(R.drawable.item_blue_border_bg);
		}else{
			item_view.setBackgroundResource(R.drawable.item_yellow_border_bg);
		}
	}

}
