/*
 * Binds a list of buyer orders to history rows, and each row shows a car image, a one-line car
 * title and a wholesale price. Rows are recycled through a view holder kept in each row's tag, so
 * getView looks up the child views once per inflated row and later calls only rewrite their
 * content. The constructor stores the caller's list itself and every call reads from it, so the
 * rows show whatever that list holds when the list view next asks.
 */
package com.evtetec.cars.buyerOrder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.buyerOrder.entity.Order;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class BuyerHistoryListAdapter extends BaseAdapter {

	private List<Order> orderBuyerList;
	private Context context;

	public BuyerHistoryListAdapter(Context context, List<Order> orderBuyerList) {
		this.context = context;
		this.orderBuyerList = orderBuyerList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view requests no rows and never reaches getItem
		// or getView for it.
		return orderBuyerList != null ?orderBuyerList.size(): 0;
	}
	@Override
	public Object getItem(int position) {
		return orderBuyerList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and searched for its child views; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_my_order_car_history_item, null);
			holder.carLogo = (SmartImageView) convertView.findViewById(R.id.history_car_logo);
			holder.carName = (TextView) convertView.findViewById(R.id.history_item_car_name);
			holder.carPrice = (TextView) convertView.findViewById(R.id.history_text_content);
			holder.history_item_layout = (RelativeLayout) convertView.findViewById(R.id.history_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		int index = position;
		
		String carLogoUrl = orderBuyerList.get(index).getAutoImage().toString().trim();
		// An empty address clears the image, so a recycled row does not keep the previous order's
		// picture.
		if(!TextUtils.isEmpty(carLogoUrl)) {
			holder.carLogo.setImageUrl(carLogoUrl);
		} else {
			holder.carLogo.setImageDrawable(null);
		}
		 
		 String year = orderBuyerList.get(index).getYear().toString().trim();
		 String brandName = orderBuyerList.get(index).getBcnname().toString().trim();
		 String seriesName = orderBuyerList.get(index).getScnname().toString().trim();
		 String modelName = orderBuyerList.get(index).getAmcnname().toString().trim();
		 year = TextUtils.isEmpty(year)? "" : year;
		 brandName = TextUtils.isEmpty(brandName)? "" : brandName;
		 seriesName = TextUtils.isEmpty(seriesName)? "" : seriesName;
		 modelName = TextUtils.isEmpty(modelName)? "" : modelName;
		 
		 // The parts are joined with single spaces, so year 2015, brand A, series B and model C
		 // give "2015 A B C"; an empty part still leaves its spaces.
		 holder.carName.setText(year+" "+brandName+" "+seriesName+" "+modelName);
		 // The trimmed price is followed by the ten-thousand-yuan unit, so "12.5" shows as
		 // "12.5万元".
		 holder.carPrice.setText(orderBuyerList.get(index).getWholesalePrice().toString().trim()+"万元");
		
		return convertView;
	}

	static class ViewHolder {
		SmartImageView carLogo;
		TextView carName;
		TextView carPrice;
		RelativeLayout history_item_layout;
	}
}
