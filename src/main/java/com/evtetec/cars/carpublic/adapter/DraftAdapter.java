/*
 * Binds PublicCar drafts to swipe rows showing the first picture, a model line, a colour and
 * origin line and a price summary. The delete button reports the draft's aid and row position to
 * the hosting context when it implements OnDeleteDraft; otherwise a tap does nothing.
 */
package com.evtetec.cars.carpublic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.carpublic.OnDeleteDraft;
import com.evtetec.cars.entity.PublicCar;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Swipe rows of the seller's saved offer drafts (DraftActivity): the front shows picture, model,
 * colours and prices; the revealed back deletes the draft through OnDeleteDraft(aid, row).
 */
public class DraftAdapter extends BaseAdapter {

	private ArrayList<PublicCar> items;
	private Context context;

	/**
	 * context must implement OnDeleteDraft for the delete button to work.
	 */
	public DraftAdapter(Context context, ArrayList<PublicCar> list) {
		this.context = context;
		this.items = list;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the parent without attaching, so the row layout's own size
			// parameters apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_swipe_draft, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.draft_image);
			holder.name = (TextView) convertView.findViewById(R.id.draft_name);
			holder.color = (TextView) convertView.findViewById(R.id.draft_color);
			holder.price = (TextView) convertView.findViewById(R.id.draft_price);
			holder.delete = (Button) convertView.findViewById(R.id.swipe_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PublicCar car = items.get(position);

		String images = car.getAutoimg();
		// autoimg is a comma-separated list and only its first entry is shown; empty text hands
		// the loader null instead of an empty address.
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(images) ? null : images.split(",")[0],
				holder.image, MyImageLoader.MyDisplayImageOptions());
		holder.name.setText(text(car.getYear()) + "款 " + text(car.getBcnname()) + " "
				+ text(car.getScnname()) + " " + text(car.getAmcnname()));
		holder.color.setText(text(car.getOutcolor()) + " | " + text(car.getInnercolor()) + " | "
				+ text(car.getCountry()));
		// Only the parts present are joined, two spaces apart; e.g. wholesale "12.5", no retail
		// and count 3 give "批发价 12.5万  3辆".
		StringBuilder price = new StringBuilder();
		if (!TextUtils.isEmpty(car.getWholesale_price())) {
			price.append("批发价 ").append(car.getWholesale_price()).append("万");
		}
		if (!TextUtils.isEmpty(car.getPrice())) {
			if (price.length() > 0) {
				price.append("  ");
			}
			price.append("零售价 ").append(car.getPrice()).append("万");
		}
		if (car.getCount() != null) {
			if (price.length() > 0) {
				price.append("  ");
			}
			price.append(car.getCount()).append("辆");
		}
		holder.price.setText(price.toString());

		// Set on every bind because the row may be recycled; the listener captures this bind's car
		// and position.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof OnDeleteDraft) {
					((OnDeleteDraft) context).onDeleteDraft(car.getAid(), position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Turns null into "" so a missing field never prints as "null" in the row text.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView color;
		TextView price;
		Button delete;
	}
}
