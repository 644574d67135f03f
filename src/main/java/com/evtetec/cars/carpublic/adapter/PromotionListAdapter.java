/*
 * Binds promotions to rows, each with a name, a checkbox and a detail link. Checking a box adds
 * that promotion's id to promotionIdStrList and unchecking removes it; the getter exposes these
 * selected ids. The detail link appears only when the status is "enable", and a click forwards the
 * promotion's other URL to the Context, which must implement OnPromotionItemClick.
 */
package com.evtetec.cars.carpublic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.carpublic.OnPromotionItemClick;
import com.evtetec.cars.entity.Promotion;
import com.evtetec.cars.util.Util;

import java.util.ArrayList;

public class PromotionListAdapter extends BaseAdapter {
	private Context mContext;
	
	OnPromotionItemClick click;

	private ArrayList<Promotion> items = null;
	
	/**
	 * Ids of checked promotions; checkbox state on each binding is read from this list.
	 */
	private ArrayList<String> promotionIdStrList = new ArrayList<String>();

	public PromotionListAdapter(Context context, ArrayList<Promotion> items) {
		this.mContext = context;
		this.items = items;
		// A Context that does not implement OnPromotionItemClick makes this cast throw
		// ClassCastException.
		click = (OnPromotionItemClick) mContext;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		final Promotion promotion = items.get(i);
		ViewHolder holder;
		// A new row is inflated only when none is recycled; otherwise the holder stored in the tag
		// is reused.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.price_activity_list_item, null);
			holder.promotinText = (TextView) convertView
					.findViewById(R.id.promotion_name);
			holder.promotionCheck = (CheckBox) convertView
					.findViewById(R.id.promotion_check);
			holder.checkDetail = (TextView) convertView
					.findViewById(R.id.go_to_detail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.promotinText.setText(promotion.getSalesPromotionName());
		// Drop the listener left by the row's previous binding before the state is set.
		holder.promotionCheck.setOnCheckedChangeListener(null);
		// The checkbox is set from the id list only while at least one id is in the list.
		if (promotionIdStrList.size() > 0) {
			// Matching uses equals on the id strings.
			if (promotionIdStrList.contains(promotion.getId())) {
				holder.promotionCheck.setChecked(true);
			} else {
				holder.promotionCheck.setChecked(false);
			}
		}
		holder.promotionCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							promotionIdStrList.add(promotion.getId());
						else
							promotionIdStrList.remove(promotion.getId());
						setPromotionIdStrList(promotionIdStrList);
					}
				});

		// Any status other than exactly "enable" hides the link.
		if (!Util.isEmpty(promotion.getOtherUrlStatus())
				&& promotion.getOtherUrlStatus().equals("enable")) {
			holder.checkDetail.setVisibility(View.VISIBLE);
		} else {
			holder.checkDetail.setVisibility(View.GONE);
		}
		// Set on every binding so a recycled row forwards the current promotion's URL.
		holder.checkDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click.onClickPromotionItem(promotion.getOtherUrl());
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView promotinText;
		CheckBox promotionCheck;
		TextView checkDetail;
	}

	/**
	 * Replaces the list reference; the getter returns the live list, so edits made by a caller
	 * change which boxes show as checked.
	 */
	public void setPromotionIdStrList(ArrayList<String> promotionIdStrList) {
		this.promotionIdStrList = promotionIdStrList;
	}

	public ArrayList<String> getPromotionIdStrList() {
		return promotionIdStrList;
	}
}
