/*
 * Lists owner shares for one item identified by aid, capped at two rows. getView recycles rows
 * through a ViewHolder tag, then shows the title, content, author with time, and a saving computed
 * as guide price minus purchase money. The second row also carries a "more" link that opens the
 * full share list for the same aid.
 */
package com.evtetec.cars.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.discover.ShareOwnerListActivity;
import com.evtetec.cars.discover.entity.CarShare;
import com.evtetec.cars.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter {

	private ArrayList<CarShare> items = null;
	private Context context;
	private String aid;
	/**
	 * Scratch field for the current row's saving, rewritten on every bind that has a guide price.
	 */
	private Float price;

	public ShareAdapter(Context context, ArrayList<CarShare> list, String aid) {
		this.context = context;
		this.items = list;
		this.aid = aid;
	}


	// Shows at most two shares
	@Override
	public int getCount() {
		return items.size() < 2 ? items.size() : 2;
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_share, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvOff = (TextView) convertView.findViewById(R.id.tvDiff);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			viewHolder.llMore = (LinearLayout) convertView.findViewById(R.id.llMore);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tvContent.setText(items.get(position).getContent());
		// Cleared first so a recycled row never keeps an older saving when the guide price is
		// empty, unparsable or not above the purchase money.
		viewHolder.tvOff.setText("");
		if (!Util.isEmpty(items.get(position).getGuidePrice())) { 
			try {
				// Example: guide "20.50" and buy "18.30" give 2.2, shown as "省2.20万". A gap under
				// one gets no leading zero, so 0.5 shows as "省.50万". Non-numeric text is caught
				// below and leaves the label blank.
				price = Float.parseFloat(items.get(position).getGuidePrice()) - Float.parseFloat(items.get(position).getBuyMoney());
					DecimalFormat decimalFormat = new DecimalFormat(".00");
					String p = decimalFormat.format(price);
					if (price > 0) {
						viewHolder.tvOff.setText("省"+p +"万");
					} else {
						viewHolder.tvOff.setText("");
					}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} 
		} 
		viewHolder.tvTime.setText(items.get(position).getUname() + " " + items.get(position).getCreatedTimeStr());
		
		viewHolder.tvContent.setText(items.get(position).getContent());
		viewHolder.tvName.setText(items.get(position).getTitle());
		// Position 1 is the last possible row under the two-row cap, so the link appears at the
		// end of the list only when at least two shares exist; a single share gets no link.
		if (position == 1) {
			viewHolder.llMore.setVisibility(View.VISIBLE);
			viewHolder.llMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, ShareOwnerListActivity.class).putExtra("aid", aid));
				}
			});
		} else {
			// Hidden explicitly so a recycled row that was once at position 1 does not keep the
			// link.
			viewHolder.llMore.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvOff;
		TextView tvTime;
		TextView tvContent;
		LinearLayout llMore;
	}
}
