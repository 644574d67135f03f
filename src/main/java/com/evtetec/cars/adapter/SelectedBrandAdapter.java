/*
 * Shows each Brand of the given list as one logo in R.layout.selected_brand_item, loading the
 * image through SmartImageView from the brand's logo URL.
 */
package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.Brand;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class SelectedBrandAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is used directly, so the count and the rows follow it after a refresh.
	 */
	private ArrayList<Brand> mListBrand;

	public SelectedBrandAdapter(Context context, ArrayList<Brand> mListBrand) {
		super();
		this.context = context;
		this.mListBrand = mListBrand;

	}

	@Override
	public int getCount() {
		return mListBrand.size();
	}

	@Override
	public Object getItem(int position) {
		return mListBrand.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Brand brand = mListBrand.get(position);
		ViewHolder viewHolder = null;

		LayoutInflater inflater;
		// Only a new row inflates the layout and finds the image view. A recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.selected_brand_item, null);
			viewHolder.brandImage = (SmartImageView) convertView.findViewById(R.id.selected_brand_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 复用的视图也要刷新当前品牌的图标
		viewHolder.brandImage.setImageUrl(brand.getLogo());

		return convertView;
	}

	class ViewHolder {
		SmartImageView brandImage;
	}

}
