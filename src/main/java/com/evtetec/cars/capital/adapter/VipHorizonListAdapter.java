/*
 * Binds Lottery entries to rows with an image, a title and a button that opens the entry's link in
 * WebActivity. Each getView call compares the current time with the entry's start and end times to
 * set the button's label, color and clickability, so a row's state is refreshed whenever it is
 * redrawn.
 */
package com.evtetec.cars.capital.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.WebActivity;
import com.evtetec.cars.entity.Lottery;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VipHorizonListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<Lottery> items = null;

	public VipHorizonListAdapter(Context context, ArrayList<Lottery> items) {
		super();
		this.context = context;
		this.items = items;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vip_interest_horizonlist_item, null);
			viewHolder.urlImage = (ImageView) convertView
					.findViewById(R.id.horizontal_list_icon);
			viewHolder.urlText = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.button = (Button) convertView
					.findViewById(R.id.horizontal_list_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// bound on every call so a recycled row opens its current lottery
		viewHolder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				context.startActivity(new Intent(context, WebActivity.class)
						.putExtra("url", items.get(position).getHref())
						.putExtra("title", "抽奖活动"));
			}
		});
		

		// Start and end are epoch-millisecond strings. Null becomes 0, which counts as already
		// started for the start time and as already ended for the end time.
		Date dtS = new java.sql.Date(Long.parseLong(items.get(position).getStartTime() == null ? "0"
				: items.get(position).getStartTime()));
		Date dtE = new java.sql.Date(Long.parseLong(items.get(position).getEndTime() == null ? "0"
				: items.get(position).getEndTime()));
		
		// Each difference is now minus the bound, so a positive value means the bound has passed.
		// Example: start 1000, end 5000 and now 3000 give +2000 and −2000, so the button is
		// active.
		long millionSStart = Calendar.getInstance().getTimeInMillis() - dtS.getTime();
		long millionSEnd = Calendar.getInstance().getTimeInMillis() - dtE.getTime();
		// the button is active only between start and end time
		if (millionSStart > 0) {
			if (millionSEnd < 0) {
				viewHolder.button.setTextColor(context.getResources().getColor(R.color.gray_nofinish));
				viewHolder.button.setClickable(true);
				viewHolder.button.setText("参与活动");
			} else {
				viewHolder.button.setTextColor(context.getResources().getColor(R.color.gray_finish));
				// This call comes after setOnClickListener, which makes the view clickable, so it
				// is what actually disables the button; swapping the order would re-enable it.
				viewHolder.button.setClickable(false);
				viewHolder.button.setText("已结束");
			}

		} else {
			// An event that has not started yet gets the same "已结束" label and unclickable button
			// as a finished one.
			viewHolder.button.setTextColor(context.getResources().getColor(R.color.gray_finish));
			viewHolder.button.setClickable(false);
			viewHolder.button.setText("已结束");
		}
		ImageLoader.getInstance().displayImage(items.get(position).getImg(),
				viewHolder.urlImage, MyImageLoader.MyDisplayImageOptions());
		viewHolder.urlText.setText(items.get(position).getTitle());

		return convertView;
	}

	class ViewHolder {
		ImageView urlImage;
		TextView urlText;
		Button button;
	}

}
