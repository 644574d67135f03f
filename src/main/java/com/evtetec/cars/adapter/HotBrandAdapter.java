/*
 * Binds each Brand of the list to a hot_brand_item cell, loading the logo from the brand's URL
 * into a SmartImageView and setting getCnname as the title. Cells are recycled through a
 * ViewHolder kept in the view's tag, so each bind only resets those two views.
 */
package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.Brand;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

/**
 * Grid of hot brands: logo above the brand name (R.id.category_title, which the filter screens
 * recolour to mark the chosen brand). The list is held by reference.
 */
public class HotBrandAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Brand> list;

	public HotBrandAdapter(Context context, ArrayList<Brand> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, while getItem and getView assume a list is present.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Brand brand = list.get(position);
		ViewHolder holder;
		// Only a fresh cell is inflated and has its two child views looked up; a recycled cell
		// brings its holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_brand_item, parent, false);
			holder = new ViewHolder();
			holder.logo = (SmartImageView) convertView.findViewById(R.id.category_icon);
			holder.name = (TextView) convertView.findViewById(R.id.category_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both views are set on every bind, so a recycled cell never keeps the previous brand's
		// logo or name.
		holder.logo.setImageUrl(brand.getLogo());
		holder.name.setText(brand.getCnname());
		return convertView;
	}

	static class ViewHolder {
		SmartImageView logo;
		TextView name;
	}

}
