/*
 * Binds a list of AutoShop entries to item_auto rows for a BaseAdapter-backed list. getView reuses
 * recycled rows through the ViewHolder stored in each row's tag, then fills in the name, cover
 * image, colours, configuration and prices. The price block compares the guided and wholesale
 * prices to show the gap with a drop or rise label. A second block switches between the price
 * panel and a tip panel, and a third shows a sold-out marker based on stock.
 */
package com.evtetec.cars.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.AutoShop;
import com.evtetec.cars.util.Util;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MallListAdapter extends BaseAdapter {

	private ArrayList<AutoShop> items = null;
	private Context context;
	/**
	 * Scratch value holding the guided-minus-wholesale difference of the row being bound; it is
	 * rewritten before each use and carries nothing between rows.
	 */
	private Float price;

	public MallListAdapter(Context context, ArrayList<AutoShop> shopList) {
		this.context = context;
		this.items = shopList;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the row id, so ids only stay stable while the list is not
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// First use of a row: inflate it, look up every child once and cache them in a ViewHolder
		// tag so recycled rows skip findViewById.
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_auto, null);
			viewHolder.carImage = (ImageView) convertView
					.findViewById(R.id.car_image);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvOff = (TextView) convertView.findViewById(R.id.tvOff);
			viewHolder.tvConf = (TextView) convertView.findViewById(R.id.tvConf);
			viewHolder.tvOne = (TextView) convertView.findViewById(R.id.tvOne);
			viewHolder.tvTwo = (TextView) convertView.findViewById(R.id.tvTwo);
			viewHolder.tvThree = (TextView) convertView.findViewById(R.id.tvThree);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			viewHolder.rlPrice = (RelativeLayout) convertView.findViewById(R.id.rlPrice);
			viewHolder.llTip = (LinearLayout) convertView.findViewById(R.id.llTip);
			viewHolder.imgSale = (ImageView) convertView.findViewById(R.id.imgSale);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The image field holds comma-separated URLs; only the first one is loaded into the cover
		// image.
		String[] temp = items.get(position).getAutoimg().split(",");
		AutoShop mContent = items.get(position);
		viewHolder.tvName.setText(mContent.getYear()+"款"
				+mContent.getBcnname()+mContent.getScnname()
				+mContent.getAmcnname());
		ImageLoader.getInstance().displayImage(temp[0], viewHolder.carImage, MyImageLoader.MyDisplayImageOptions());
		viewHolder.tvOff.setText(mContent.getOutcolor()+"|"+mContent.getInnercolor()+"|"+mContent.getCountry());
		viewHolder.tvConf.setText(mContent.getConf());
		viewHolder.tvOne.setText(mContent.getWholesale_price());
		if (Util.isEmpty(mContent.getGuidedPrice())) {
			viewHolder.tvTwo.setText("0.00");
		} else {
			if (mContent.getGuidedPrice().equals("0.00")) {
				viewHolder.tvTwo.setText("0.00");
				viewHolder.tvStatus.setText("直降");
			} else {
				// Both prices are parsed as floats, so non-numeric text throws
				// NumberFormatException. Example: guided "25.50" and wholesale "20.00" give 5.5,
				// shown as "5.50" with the drop label.
				price = Float.parseFloat(mContent.getGuidedPrice())-Float.parseFloat(mContent.getWholesale_price());
				// The ".00" pattern prints no integer digit when the value is below one, so 0.5
				// becomes ".50"; the checks below prepend the missing "0".
				DecimalFormat decimalFormat = new DecimalFormat(".00");
				String p = decimalFormat.format(price);
				if (price > 0) {
					if (p.substring(0, 1).equals(".")) {
						p = "0"+p;
					}
					viewHolder.tvTwo.setText(p);
					viewHolder.tvStatus.setText("直降");
				} else {
					// Negative values keep their sign in p, so the decimal point sits at index 1
					// when the magnitude is under one: -0.5 formats as "-.50" and becomes "0.50"
					// with the rise label.
					if (p.substring(1, 2).equals(".")) {
						p = "0"+p.replace("-", "");
					} else {
						p = p.replace("-", "");
					}
					viewHolder.tvTwo.setText(p);
					viewHolder.tvStatus.setText("上涨");
					// Reached when the difference is exactly zero, which formats as ".00"; it
					// becomes "0.00" and gets the drop label instead of the rise label.
					if (p.substring(0, 1).equals(".")) {
						p = "0"+p;
						viewHolder.tvTwo.setText(p);
						viewHolder.tvStatus.setText("直降");
					}

				}

			}
		}

		// The price panel is shown only for a non-empty guided price other than "0.00"; otherwise
		// the tip panel takes its place.
		if (!Util.isEmpty(mContent.getGuidedPrice()) && !mContent.getGuidedPrice().equals("0.00")) {
			viewHolder.tvThree.setText(mContent.getGuidedPrice());
			viewHolder.rlPrice.setVisibility(View.VISIBLE);
			viewHolder.llTip.setVisibility(View.GONE);
		} else {
			viewHolder.tvThree.setText("暂无");
			viewHolder.rlPrice.setVisibility(View.GONE);
			viewHolder.llTip.setVisibility(View.VISIBLE);
		}
		// These two calls run last, so tvThree always ends up with the raw guided price, replacing
		// the "暂无" text set in the else branch above.
		viewHolder.tvOne.setText(mContent.getWholesale_price());
		viewHolder.tvThree.setText(mContent.getGuidedPrice());

		// Stock must parse as an integer. The sold-out image is hidden only for a positive count
		// and is shown for zero, negative or empty stock.
		if(!Util.isEmpty(mContent.getStock())) {
			if (Integer.parseInt(mContent.getStock()) > 0) {
				viewHolder.imgSale.setVisibility(View.GONE);
			} else {
				viewHolder.imgSale.setVisibility(View.VISIBLE);
			}
		}else {
			viewHolder.imgSale.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Cached child views of one inflated item_auto row, stored as that row's tag.
	 */
	class ViewHolder {
		ImageView carImage;
		TextView tvName;
		TextView tvOne;
		TextView tvTwo;
		TextView tvThree;
		TextView tvStatus;
		TextView tvOff;
		TextView tvConf;
		RelativeLayout rlPrice;
		LinearLayout llTip;
		ImageView imgSale;
	}
}
