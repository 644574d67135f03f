/*
 * Supplies up to four VipMode cars to vip_only_list_item rows. Each row shows an image loaded by
 * the Universal Image Loader, a member-level tag, a name built from year, bcnname, country and
 * amcnname, the member price, and a struck-through wholesale price in units of ten thousand yuan.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.evtetec.cars.capital.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.VipMode;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VipOnlyCarsAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<VipMode> items = null;

	public VipOnlyCarsAdapter(Context context, ArrayList<VipMode> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Never more than four rows: six cars give 4, two cars give 2.
		return items.size() < 4 ? items.size() : 4;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the VipMode at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vip_only_list_item, null);
			viewHolder.carImage = (ImageView) convertView
					.findViewById(R.id.car_image);
			viewHolder.vipLevel = (TextView) convertView
					.findViewById(R.id.vip_level_text);
			viewHolder.carName = (TextView) convertView
					.findViewById(R.id.car_name);
			viewHolder.carPriceAfterDisacount = (TextView) convertView
					.findViewById(R.id.car_price_discount);
			viewHolder.carPrice = (TextView) convertView
					.findViewById(R.id.car_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(items.get(position).getAutoimg(),
				viewHolder.carImage, MyImageLoader.MyDisplayImageOptions());
		// The level tag appends "会员专享" (member exclusive) to the level name.
		viewHolder.vipLevel.setText(items.get(position).getUserLevelName()+"会员专享");
		viewHolder.carName.setText(items.get(position).getYear() + " " + items.get(position).getBcnname() + " "
				+ items.get(position).getCountry() + " " + items.get(position).getAmcnname());
		viewHolder.carPriceAfterDisacount.setText("￥"+items.get(position).getEnjoyPrice());
		viewHolder.carPrice.setText("￥"+items.get(position).getWholesalePrice() + "万元");
		// setFlags leaves strike-through as the only paint flag, so anti-aliasing is restored in
		// the next statement.
		viewHolder.carPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.carPrice.getPaint().setAntiAlias(true);
		return convertView;
	}

	class ViewHolder {
		ImageView carImage;
		TextView carName, carPriceAfterDisacount, carPrice, vipLevel;
	}

}
