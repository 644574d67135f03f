/*
 * Supplies one row per appearance image, and each row loads its picture from a URL and shows a
 * caption text. Child views are kept in a holder stored in the row's tag, and getView rebinds both
 * fields on every call.
 */
package com.evtetec.cars.buyerOrder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.buyerOrder.entity.CarAppearenceImg;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class CarAppearenceAdapter extends BaseAdapter {

	private List<CarAppearenceImg> carAppearenceImgList = new ArrayList<CarAppearenceImg>();
	private Context mContext;

	public CarAppearenceAdapter(Context context, List<CarAppearenceImg> data) {
		mContext = context;
		// Keeps the caller's list itself in place of the empty default, so changes to that list
		// show once the list view refreshes.
		carAppearenceImgList = data;

	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view does not call getItem or getView for it.
		return carAppearenceImgList != null ? carAppearenceImgList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return carAppearenceImgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		SmartImageView smartImageView;
		TextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_order_car_appearence_item_buyer, null);
			viewHolder.smartImageView = (SmartImageView) convertView.findViewById(R.id.order_car_apperarence_item_img);

			viewHolder.textView = (TextView) convertView.findViewById(R.id.order_Car_apperarence_item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every call, which overwrites what a recycled row showed before.
		viewHolder.smartImageView.setImageUrl(carAppearenceImgList.get(position).getImgUrl().toString().trim());
		viewHolder.textView.setText(carAppearenceImgList.get(position).getText().toString().trim());
		return convertView;
	}
}
