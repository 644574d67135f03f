/*
 * A list row that inflates seller_fav_list_item into itself and fills it from an AppAuto through
 * setData. The price shown depends on the logged-in user's type, and the created time is shown as
 * a yyyy-MM-dd date. The border follows the goods type, and any status other than "on" shows the
 * state badge, removes the border and grays most of the text. The constructor runs init, which
 * caches the child views, so setData can be called any number of times afterwards.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.AppAuto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SellerFavListItem extends LinearLayout {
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
	RelativeLayout item_view;

	public SellerFavListItem(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Inflating with this as the root attaches the layout to the row, so the lookups below search
	 * the row's own children.
	 */
	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.seller_fav_list_item, this);
		item_price = (LinearLayout) view.findViewById(R.id.item_price);
		sale_state = (ImageView) view.findViewById(R.id.sale_state);
		car_title = (TextView) view.findViewById(R.id.car_title);
		car_color = (TextView) view.findViewById(R.id.car_color);
		car_conf = (TextView) view.findViewById(R.id.car_conf);
		car_country = (TextView) view.findViewById(R.id.car_country);
		car_price = (TextView) view.findViewById(R.id.car_price);
		car_com = (TextView) view.findViewById(R.id.car_com);
		car_date = (TextView) view.findViewById(R.id.car_date);
		item_view = (RelativeLayout) view.findViewById(R.id.item_view);

	}

	public void setData(AppAuto homeItem) {
		// Only the user type "appbuyer" gets getPrice; any other type, null included, gets
		// getWholesale_price.
		if ("appbuyer".equals(((App) mContext.getApplicationContext())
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
		// The created time is read as epoch milliseconds: null falls back to "0", the epoch, and a
		// non-numeric string makes Long.parseLong throw NumberFormatException.
		Date dt = new java.sql.Date(Long.parseLong(homeItem
				.getCreated_time() == null ? "0" : homeItem.getCreated_time()));
		String sDateTime = sdf.format(dt);
		car_date.setText(sDateTime);
		car_com.setText(homeItem.getCompanyName());
		System.out.println("car_com  " + homeItem.getCompanyName());
		// Only this goods-type literal picks the blue border; every other value, null included,
		// gets the yellow one.
		if ("期货".equals(homeItem.getGoodstype())) {
			item_view.setBackgroundResource(R.drawable.item_blue_border_bg);
		} else {
			item_view.setBackgroundResource(R.drawable.item_yellow_border_bg);
		}
		// A null status also counts as not on. Only "overdue" and "off" set a badge image, so
		// other values show the badge with whatever image it already holds.
		if (!"on".equals(homeItem.getStatus())) {
			sale_state.setVisibility(View.VISIBLE);
			if ("overdue".equals(homeItem.getStatus())) {
				sale_state.setImageResource(R.drawable.over_due);
			} else if ("off".equals(homeItem.getStatus())) {
				sale_state.setImageResource(R.drawable.sale_off);
			}
			// This replaces the border chosen above, so an item that is not on sale shows no
			// border whatever its goods type.
			item_view.setBackgroundResource(R.drawable.item_no_border_bg);
			car_title.setTextColor(getResources().getColorStateList(R.color.gray));
			car_color.setTextColor(getResources().getColorStateList(R.color.gray));
			car_conf.setTextColor(getResources().getColorStateList(R.color.gray));
			car_country.setTextColor(getResources().getColorStateList(R.color.gray));
			car_com.setTextColor(getResources().getColorStateList(R.color.gray));
			car_date.setTextColor(getResources().getColorStateList(R.color.gray));
		}
		// Null and empty country both show the same fallback literal.
		if (homeItem.getCountry() == null) {
			car_country.setText("未知");
		} else {
			car_country.setText(homeItem.getCountry().equals("") ? "未知"
					: homeItem.getCountry());
		}

	}

}
