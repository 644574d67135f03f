/*
 * Adapts a caller-owned list of RecomShop to recommendation tiles. getView inflates a row only
 * when no recycled view is given and keeps its child views in a ViewHolder stored as the tag. The
 * static helpers choose the picture, decide whether the price drop shows, and turn null name parts
 * into empty text.
 */
package com.evtetec.cars.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.RecomShop;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Tiles of the recommended mall cars in the home list header (view/ListHeadView): picture, car
 * name, advert line, wholesale price and the drop against the guide price. Position indexes the
 * caller's list directly.
 */
public class ShopAdapter extends BaseAdapter {

	private ArrayList<RecomShop> items;
	private Context context;

	public ShopAdapter(Context context, ArrayList<RecomShop> shopList) {
		this.context = context;
		this.items = shopList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recom_shop, null);
			holder.image = (ImageView) convertView.findViewById(R.id.recom_image);
			holder.name = (TextView) convertView.findViewById(R.id.recom_name);
			holder.advert = (TextView) convertView.findViewById(R.id.recom_advert);
			holder.price = (TextView) convertView.findViewById(R.id.recom_price);
			holder.diff = (TextView) convertView.findViewById(R.id.recom_diff);
			convertView.setTag(holder);
		} else {
			// Recycled rows still carry the previous row's visibility, so each branch below sets
			// it explicitly.
			holder = (ViewHolder) convertView.getTag();
		}
		RecomShop shop = items.get(position);

		ImageLoader.getInstance().displayImage(imageOf(shop), holder.image,
				MyImageLoader.MyDisplayImageOptions());
		holder.name.setText(text(shop.getYear()) + "款 " + text(shop.getBcnname()) + " "
				+ text(shop.getScnname()) + " " + text(shop.getAmcnname()));
		if (TextUtils.isEmpty(shop.getRecommendAdvert())) {
			holder.advert.setVisibility(View.GONE);
		} else {
			holder.advert.setVisibility(View.VISIBLE);
			holder.advert.setText(shop.getRecommendAdvert());
		}
		if (TextUtils.isEmpty(shop.getWholesalePrice())) {
			// An empty wholesale price shows "面议" instead of a number with "万".
			holder.price.setText("面议");
		} else {
			holder.price.setText(shop.getWholesalePrice() + "万");
		}
		// The drop is shown only when the server sends a positive difference.
		if (isPositive(shop.getDiffPrice())) {
			holder.diff.setVisibility(View.VISIBLE);
			holder.diff.setText("直降" + shop.getDiffPrice() + "万");
		} else {
			holder.diff.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The recommend picture when one is given as a URL, otherwise the first of the car's
	 * comma-separated pictures, or null (default image).
	 */
	private static String imageOf(RecomShop shop) {
		String img = shop.getRecommendImg();
		// Only a recommend image starting with "http" is used, which also covers https.
		if (!TextUtils.isEmpty(img) && img.startsWith("http")) {
			return img;
		}
		String all = shop.getAutoimg();
		if (TextUtils.isEmpty(all)) {
			return null;
		}
		// For example, autoimg "a.jpg,b.jpg" gives "a.jpg".
		return all.split(",")[0];
	}

	private static boolean isPositive(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		}
		try {
			// "1.5" gives true; "0", "-2" and non-numeric text such as "abc" give false.
			return Double.parseDouble(number) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView advert;
		TextView price;
		TextView diff;
	}
}
