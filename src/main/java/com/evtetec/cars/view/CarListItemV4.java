/*
 * Renders a car row with up to three thumbnails. init inflates the layout and stores car_1, car_2
 * and car_3 in imgList in that order, so setData can address them by index. setData fills the
 * title, colours, configuration, country and a price chosen by the user type, then loads the first
 * URLs from the comma-separated image string.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.AppAuto;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class CarListItemV4 extends LinearLayout {
	
	private Context mContext = null;
	
	private TextView car_title,car_color,car_conf,car_country,car_price;
	
	private SmartImageView car_1,car_2,car_3;
	
	private ArrayList<SmartImageView>imgList = new ArrayList<SmartImageView>();
	
	public CarListItemV4(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.car_list_item_v4, this);
		car_title = (TextView)view.findViewById(R.id.car_title);
		car_color = (TextView)view.findViewById(R.id.car_color);
		car_conf = (TextView)view.findViewById(R.id.car_conf);
		car_country = (TextView)view.findViewById(R.id.car_country);
		car_price = (TextView)view.findViewById(R.id.car_price);
		car_1 = (SmartImageView)view.findViewById(R.id.car_1);
		car_2 = (SmartImageView)view.findViewById(R.id.car_2);
		car_3 = (SmartImageView)view.findViewById(R.id.car_3);
		imgList.add(car_1);
		imgList.add(car_2);
		imgList.add(car_3);
	}
	
	public void setData(AppAuto homeItem){
		car_title.setText(homeItem.getYear()+" "+homeItem.getBcnname()+" "+homeItem.getScnname()+" "+homeItem.getAmcnname());
		// Builds "outer | inner" with the interior-colour literal after the inner colour, then a
		// trailing " | ".
		car_color.setText(homeItem.getOutcolor()+" | "+homeItem.getInnercolor()+"内饰"+" | ");
		// An empty or null configuration hides the view instead of showing blank text.
		if("".equals(homeItem.getConf()) || homeItem.getConf()==null){
			car_conf.setVisibility(View.GONE);
		}else{
			car_conf.setText(homeItem.getConf());
		}
		// An anonymous user or a buyer sees the retail price. Any other logged-in user type sees
		// the wholesale price.
		if(((App) mContext.getApplicationContext()).getAppUser()!=null){
			if("appbuyer".equals(((App) mContext.getApplicationContext()).getAppUser().getUserType())){
				car_price.setText(homeItem.getPrice());
			}else{
				car_price.setText(homeItem.getWholesale_price());
			}
		}else{
			car_price.setText(homeItem.getPrice());
		}
		car_country.setText(homeItem.getCountry());
		if(homeItem.getAutoimg()!=null){
			String [] imgs = homeItem.getAutoimg().split(",");
			if(homeItem.getAutoimg()!=null){
				// Loads at most three thumbnails in order: 5 URLs fill all three, and 2 URLs set
				// only car_1 and car_2.
				for(int i=0;i<(imgs.length>3?3:imgs.length);i++){
					imgList.get(i).setImageUrl(imgs[i]);
				}
			}
		}
	}

}
