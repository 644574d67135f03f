/*
 * Fills a brand list in which each row shows a logo loaded from a URL and the brand's Chinese
 * name. Rows are recycled through a ViewHolder stored in the view's tag. Brands are grouped by the
 * first character of their pinyin, and the first row of each group shows a header with the brand's
 * pinyin. The grouping only yields one header per letter if the list is sorted by pinyin.
 */
package com.evtetec.cars.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.Brand;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class BrandAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Brand> mListBrand;
	private static final String TAG = "BrandAdapter";
	
	public BrandAdapter(Context context, ArrayList<Brand> listBrand) {
		this.context = context;
		mListBrand = listBrand;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Log.d(TAG, "position="+position);
		
		Brand brand = mListBrand.get(position);
		
		ViewHolder viewHolder = null;
		
		// On a row's first use, inflate it and cache the child lookups in the tag. Reused rows
		// take the holder from the tag and skip findViewById.
		if (convertView == null) {
			Log.d(TAG, "position="+position+"convertView == null");
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.brand_list_item,null);
			
			viewHolder.brandImage = (SmartImageView) convertView.findViewById(R.id.brand_icon);
			viewHolder.brandName = (TextView) convertView.findViewById(R.id.brand_name);
			viewHolder.tvLetter = (TextView)convertView.findViewById(R.id.character_text);
			
			// Both branches bind the logo and name, so a recycled row never keeps the previous
			// brand's.
			viewHolder.brandImage.setImageUrl(brand.getLogo());
			viewHolder.brandName.setText(brand.getCnname());
			convertView.setTag(viewHolder);
		} else {
			Log.d(TAG, "position="+position+"convertView != null");
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.brandImage.setImageUrl(brand.getLogo());
			viewHolder.brandName.setText(brand.getCnname());
		}
		
		// The key is the first pinyin char code, e.g. "Audi" gives 65.
		int character = getSectionForPosition(position);
		
		// The header is hidden in the else branch as well as shown here, because a recycled row
		// may still carry a visible header from another position.
		if (position == getPositionForSection(character)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(brand.getPinyin());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	public int getSectionForPosition(int position) {
		return mListBrand.get(position).getPinyin().charAt(0);
	}

	
	/**
	 * Returns the first index whose upper-cased pinyin starts with the code, or -1 when no row
	 * matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mListBrand.get(i).getPinyin();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
	
	
	class ViewHolder {
		SmartImageView brandImage;
		TextView brandName;
		TextView tvLetter;
		
	}
}
