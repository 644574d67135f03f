/*
 * A list row inflated from seller_fav_list_item_v4 that leaves the background alone and adds a
 * contact area that dials the item's mobile number. setData fills the price, title, colors,
 * configuration, date, company and country from an AppAuto, and grays the text when the status is
 * not "on". It also rewires the contact click each time it runs. Dialing needs a logged-in user on
 * App; without one, a click sends the user to LoginActivity instead.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.App;
import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.AppAuto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SellerFavListItemV4 extends LinearLayout {
	private Context mContext = null;
	private ImageView sale_state = null;
	private TextView car_title;
	private TextView car_color;
	private TextView car_conf;
	private TextView car_country;
	private TextView car_price;
	private TextView car_com;
	private TextView car_date;
	LinearLayout item_price;
	LinearLayout contact_item;

	public SellerFavListItemV4(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.seller_fav_list_item_v4, this);
		item_price = (LinearLayout) view.findViewById(R.id.item_price);
		sale_state = (ImageView) view.findViewById(R.id.sale_state);
		car_title = (TextView) view.findViewById(R.id.car_title);
		car_color = (TextView) view.findViewById(R.id.car_color);
		car_conf = (TextView) view.findViewById(R.id.car_conf);
		car_country = (TextView) view.findViewById(R.id.car_country);
		car_price = (TextView) view.findViewById(R.id.car_price);
		car_com = (TextView) view.findViewById(R.id.car_com);
		car_date = (TextView) view.findViewById(R.id.car_date);
		contact_item = (LinearLayout) view.findViewById(R.id.contact_item);
	}

	public void setData(AppAuto homeItem) {
		// With no logged-in user, the retail price from getPrice is shown, as it is for
		// "appbuyer"; every other user type sees the wholesale price.
		if (((App) mContext.getApplicationContext()).getAppUser() == null
				|| "appbuyer".equals(((App) mContext.getApplicationContext())
				.getAppUser().getUserType())) {
			car_price.setText(homeItem.getPrice());
		} else {
			car_price.setText(homeItem.getWholesale_price());
		}
		car_title.setText(homeItem.getYear() + " " + homeItem.getBcnname()
				+ " " + homeItem.getScnname() + " " + homeItem.getAmcnname());
		car_color.setText(homeItem.getOutcolor() + "/"
				+ homeItem.getInnercolor());
		car_conf.setText(homeItem.getConf());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The created time is epoch milliseconds; null becomes the epoch.
		Date dt = new java.sql.Date(Long.parseLong(homeItem
				.getCreated_time() == null ? "0" : homeItem.getCreated_time()));
		String sDateTime = sdf.format(dt);
		car_date.setText(sDateTime);
		car_com.setText(homeItem.getCompanyName());
		System.out.println("car_com  " + homeItem.getCompanyName());
		if ("期货".equals(homeItem.getGoodstype())) {
		}
		
		final String mobile = homeItem.getMobile();
		
		
		// The number is stored as the view's tag and the listener reads it back with v.getTag(),
		// so a click dials whatever the latest setData stored.
		contact_item.setTag(mobile);
		contact_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user is checked at click time, not at bind time, so logging in after the row
				// was bound enables dialing without rebinding.
				if(((App) mContext.getApplicationContext()).getAppUser()!=null)
				{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// Starting an activity from a Context that may not be an Activity needs
				// FLAG_ACTIVITY_NEW_TASK. ACTION_DIAL opens the dialer with the number filled in
				// and does not place the call.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("tel:" + v.getTag()));
				mContext.startActivity(intent);
				}else{
					Toast.makeText(mContext, "登录后可以拨打电话", 1000).show();
					mContext.startActivity(
							new Intent(mContext,
									LoginActivity.class));
				}
			}
		});
		// No background changes here; only the badge and the gray text mark the state, and a null
		// status counts as not on.
		if (!"on".equals(homeItem.getStatus())) {
			sale_state.setVisibility(View.VISIBLE);
			if ("overdue".equals(homeItem.getStatus())) {
				sale_state.setImageResource(R.drawable.over_due);
			} else if ("off".equals(homeItem.getStatus())) {
				sale_state.setImageResource(R.drawable.sale_off);
			}
			car_title.setTextColor(getResources().getColorStateList(R.color.gray));
			car_color.setTextColor(getResources().getColorStateList(R.color.gray));
			car_conf.setTextColor(getResources().getColorStateList(R.color.gray));
			car_country.setTextColor(getResources().getColorStateList(R.color.gray));
			car_com.setTextColor(getResources().getColorStateList(R.color.gray));
			car_date.setTextColor(getResources().getColorStateList(R.color.gray));
		}
		// Null and empty country both use the fallback literal.
		if (homeItem.getCountry() == null) {
			car_country.setText("未知");
		} else {
			car_country.setText(homeItem.getCountry().equals("") ? "未知"
					: homeItem.getCountry());
		}

	}

}
