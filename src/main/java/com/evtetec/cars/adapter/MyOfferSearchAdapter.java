/*
 * Renders the user's published car offers. Each row shows a title, colors, configuration, country,
 * prices, a VIN line, a deposit line, the publish date and up to three photos. getView inflates
 * and caches views once per recycled row, then setData rebinds everything from the AppAuto record.
 * Offers whose status is not "on" get a status badge and gray text. The price line shows channel
 * and retail prices in 万 unless both are exactly "0.00", in which case it reads "面议" in red.
 */
package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.util.Util;
import com.loopj.android.image.SmartImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyOfferSearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AppAuto> items = new ArrayList<AppAuto>();

	public MyOfferSearchAdapter(Context context, ArrayList<AppAuto> appAutoList) {
		this.items = appAutoList;
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppAuto listItem = items.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_p_car_list_item, null);
			viewHolder.status_ic = (ImageView) convertView.findViewById(R.id.status_ic);
			viewHolder.car_title = (TextView) convertView.findViewById(R.id.car_title);
			viewHolder.car_color = (TextView) convertView.findViewById(R.id.car_color);
			viewHolder.car_conf = (TextView) convertView.findViewById(R.id.car_conf);
			viewHolder.car_country = (TextView) convertView.findViewById(R.id.car_country);
			viewHolder.car_price = (TextView) convertView.findViewById(R.id.car_price);
			viewHolder.wholesale_price = (TextView) convertView.findViewById(R.id.wholesale_price);
			viewHolder.public_time = (TextView) convertView.findViewById(R.id.public_time);
			viewHolder.car_1 = (SmartImageView) convertView.findViewById(R.id.car_1);
			viewHolder.car_2 = (SmartImageView) convertView.findViewById(R.id.car_2);
			viewHolder.car_3 = (SmartImageView) convertView.findViewById(R.id.car_3);
			// imgList holds the three photo views in order, so index i of the split URL list maps
			// to slot car_1, car_2, car_3.
			viewHolder.imgList.add(viewHolder.car_1);
			viewHolder.imgList.add(viewHolder.car_2);
			viewHolder.imgList.add(viewHolder.car_3);
			viewHolder.sb11 = (TextView) convertView.findViewById(R.id.sb11);
			viewHolder.sb12 = (TextView) convertView.findViewById(R.id.sb12);
			viewHolder.sb13 = (TextView) convertView.findViewById(R.id.sb13);
			viewHolder.tvVin = (TextView) convertView.findViewById(R.id.tvVin);
			viewHolder.tvBiao = (TextView) convertView.findViewById(R.id.tvBiao);
			convertView.setTag(viewHolder);
			// The badge starts hidden, but setData sets its visibility on every bind anyway.
			viewHolder.status_ic.setVisibility(View.GONE);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		setData(listItem, viewHolder);
		return convertView;
	}

	private void setData(AppAuto homeItem, ViewHolder viewHolder) {
		// Any status other than "on", including null, takes this branch. "overdue" gets its own
		// icon, and every other value gets the cancel icon.
		if (!"on".equals(homeItem.getStatus())) {
			viewHolder.status_ic.setVisibility(View.VISIBLE);
			if ("overdue".equals(homeItem.getStatus())) {
				viewHolder.status_ic.setImageResource(R.drawable.overdue_ic);
			} else {
				viewHolder.status_ic.setImageResource(R.drawable.cancle_ic);
			}
			viewHolder.sb11.setTextColor(context.getResources().getColor(R.color.gray));
			viewHolder.sb12.setTextColor(context.getResources().getColor(R.color.gray));
			viewHolder.sb13.setTextColor(context.getResources().getColor(R.color.gray));
			viewHolder.car_title.setTextColor(context.getResources().getColor(R.color.gray));
			viewHolder.car_color.setTextColor(context.getResources().getColor(R.color.gray));
			viewHolder.car_conf.setTextColor(context.getResources().getColor(R.color.gray));
			viewHolder.car_country.setTextColor(context.getResources().getColor(R.color.gray));
			viewHolder.car_price.setTextColor(context.getResources().getColor(R.color.gray));
			viewHolder.wholesale_price.setTextColor(context.getResources().getColor(R.color.gray));
		} else {
			viewHolder.status_ic.setVisibility(View.GONE);
		}

		// Each null field becomes "", so the title and color lines never print "null". For
		// example, year null with brand "A", series "B" and model "C" gives the title " A B C".
		String year;
		if (homeItem.getYear() == null) {
			year = "";
		} else {
			year = homeItem.getYear();
		}

		String bcnName;
		if (homeItem.getBcnname() == null) {
			bcnName = "";
		} else {
			bcnName = homeItem.getBcnname();
		}

		String scnName;
		if (homeItem.getScnname() == null) {
			scnName = "";
		} else {
			scnName = homeItem.getScnname();
		}

		String ancName;
		if (homeItem.getAmcnname() == null) {
			ancName = "";
		} else {
			ancName = homeItem.getAmcnname();
		}

		String outColor;
		if (homeItem.getOutcolor() == null) {
			outColor = "";
		} else {
			outColor = homeItem.getOutcolor();
		}

		String innerColor;
		if (homeItem.getInnercolor() == null) {
			innerColor = "";
		} else {
			innerColor = homeItem.getInnercolor();
		}

		// Starts as "" and takes the record's value only when it is non-null.
		String wholesale_price = "";
		if (homeItem.getWholesale_price() == null) {

		} else {
			wholesale_price = homeItem.getWholesale_price();
		}

		String carPrice;
		if (homeItem.getPrice() == null) {
			carPrice = "";
		} else {
			carPrice = homeItem.getPrice();
		}

		String carCountry;
		if (homeItem.getCountry() == null) {
			carCountry = "";
		} else {
			carCountry = homeItem.getCountry();
		}

		viewHolder.car_title.setText(year + " " + bcnName + " " + scnName + " " + ancName);
		viewHolder.car_color.setText(outColor + " | " + innerColor);

		// Configuration is shown only when it is non-null and non-empty; otherwise its view is
		// removed from layout.
		if (!"".equals(homeItem.getConf()) && homeItem.getConf() != null) {
			viewHolder.car_conf.setText(homeItem.getConf());
			viewHolder.car_conf.setVisibility(View.VISIBLE);
		} else {
			viewHolder.car_conf.setVisibility(View.GONE);
		}

		// For wholesale "12.50" and price "13.00" this gives "渠道价12.50万  零售价13.00万". The check
		// further down may replace this text.
		viewHolder.wholesale_price.setText("渠道价" + wholesale_price + "万  零售价" + carPrice + "万");
		// The line shows the whole autonos string, commas included. The split only checks for
		// content: a string made of commas alone, such as ",,", splits to an empty array and hides
		// the line.
		if (!Util.isEmpty(homeItem.getAutonos())) {
			viewHolder.tvVin.setVisibility(View.VISIBLE);
			String[] autonosArr = homeItem.getAutonos().split(",");
			if (autonosArr.length != 0) {
				viewHolder.tvVin.setText("车架号" + homeItem.getAutonos());
			} else {
				viewHolder.tvVin.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tvVin.setVisibility(View.GONE);
		}

		// The tvBiao marker appears only when is_join is exactly "yes".
		if (!Util.isEmpty(homeItem.getIs_join()) && homeItem.getIs_join().equals("yes")) {
			viewHolder.tvBiao.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvBiao.setVisibility(View.GONE);
		}

		// Both prices must be present and exactly "0.00". Then the text set above is overwritten
		// and colored red; "0" or "0.0" does not match.
		if (!Util.isEmpty(homeItem.getWholesale_price()) && !Util.isEmpty(homeItem.getPrice())) {
			if (homeItem.getWholesale_price().equals("0.00") && homeItem.getPrice().equals("0.00")) {
				viewHolder.wholesale_price.setText("面议");
				viewHolder.wholesale_price.setTextColor(context.getResources().getColor(R.color.red_light));
			}
		}

		// The deposit line is shown for joined offers that have a deposit value. It is hidden for
		// offers that are not joined. For a joined offer with no deposit, its visibility is left
		// as it was.
		if (!Util.isEmpty(homeItem.getIs_join()) && homeItem.getIs_join().equals("yes")) {
			if (!Util.isEmpty(homeItem.getEposit())) {
				viewHolder.sb12.setVisibility(View.VISIBLE);
				viewHolder.sb12.setText("订金" + homeItem.getEposit() + "元");
			}
		} else {
			viewHolder.sb12.setVisibility(View.GONE);
		}

		// Shows the raw retail price with no unit; the country follows after a " | " separator.
		viewHolder.car_price.setText(carPrice);
		viewHolder.car_country.setText(" | " + carCountry);

		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		if (homeItem.getCreated_time() != null) {
			// created_time is epoch milliseconds as a string, as in the other car lists.
			Date date = new Date();
			// If parsing fails, date keeps the current time, so the row shows today's date.
			try {
				date = new Date(Long.parseLong(homeItem.getCreated_time()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String dateStr = format1.format(date);
			viewHolder.public_time.setText(dateStr);
		}

		// Clears all three slots first, so an offer with fewer photos does not show a recycled
		// row's old images in the unused slots.
		for (SmartImageView img : viewHolder.imgList) {
			img.setImageDrawable(null);
		}
		if (homeItem.getAutoimg() != null) {
			String[] imgs = homeItem.getAutoimg().split(",");
			if (homeItem.getAutoimg() != null) {
				// Uses at most three URLs: "a,b,c,d" loads a, b and c into the three slots, while
				// "a" loads only the first slot.
				for (int i = 0; i < (imgs.length > 3 ? 3 : imgs.length); i++) {
					viewHolder.imgList.get(i).setImageUrl(imgs[i]);
				}
			}
		}
	}

	class ViewHolder {
		TextView car_title;
		TextView car_color;
		TextView car_conf;
		TextView car_country;
		TextView wholesale_price;
		TextView car_price;
		TextView public_time;
		SmartImageView car_1;
		SmartImageView car_2;
		SmartImageView car_3;
		ArrayList<SmartImageView> imgList = new ArrayList<SmartImageView>();
		TextView sb11;
		TextView sb12;
		TextView sb13;
		ImageView status_ic;
		TextView tvVin;
		TextView tvBiao;
	}
}
