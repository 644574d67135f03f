/*
 * Shows a list of AgencyItem entries. Each row gives the item's pay amount with a 元 suffix, its
 * plate id, and a remove control that passes the row's item back to the hosting context. The
 * constructor casts that context to TicketItemRemoveClickListener, so the host must implement it.
 * The adapter never changes the list itself on a click; that is left to the listener.
 */
package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.TicketItemRemoveClickListener;
import com.evtetec.cars.entity.AgencyItem;

import java.util.ArrayList;

public class RelatedListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AgencyItem> selectedList = new ArrayList<AgencyItem>();

	public RelatedListAdapter(final Context context, ArrayList<AgencyItem> agencyItems) {
		mContext = context;
		// Replaces the empty default list with the caller's list by reference, so the caller's
		// additions and removals appear after a refresh.
		selectedList = agencyItems;
		listener = (TicketItemRemoveClickListener) mContext ;
	}

	@Override
	public Object getItem(int position) {
		return selectedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getCount() {
		return selectedList.size();
	}
	TicketItemRemoveClickListener listener;
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		// The item is captured here so that the click listener set below refers to this position's
		// item, even when convertView was recycled from another position.
		final AgencyItem item = selectedList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_add_invoice_item, null);

			holder.remove_view = (TextView) convertView
					.findViewById(R.id.remove_view);
			holder.ad_payamount = (TextView) convertView
					.findViewById(R.id.ad_payamount);
			holder.ad_plateid = (TextView) convertView
					.findViewById(R.id.ad_plateid);
			holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.info_order);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置点击监听,删除选中行
		holder.remove_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onclick(item);
			}
		});
		holder.remove_view.setTag(position);
		holder.ad_payamount.setText(item.getPayAmount()+"元");
		holder.ad_plateid.setText(item.getPlateId());

		return convertView;
	}

	class ViewHolder {
		TextView remove_view, ad_plateid, ad_payamount;
		RelativeLayout infoLayout;
	}

}
