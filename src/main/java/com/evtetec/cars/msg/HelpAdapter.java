/*
 * Binds one push record per row: a side label, the alert text and, when present, the order number.
 * The constructor keeps the list it is given rather than copying it, so changes the activity makes
 * to that list reach the rows once the adapter is notified.
 */
package com.evtetec.cars.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.OrderHelpEntity;

import java.util.ArrayList;

/**
 * Rows of the order assistant (OrderHelpActivity): each push record's text with its order number
 * and side (buyer / seller order). The activity reads the tapped record from its own list.
 */
public class HelpAdapter extends BaseAdapter {

	private ArrayList<OrderHelpEntity> items;
	private Context context;

	public HelpAdapter(Context context, ArrayList<OrderHelpEntity> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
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
			// Inflated without a parent; the holder goes into the tag so recycled rows reuse their
			// three TextViews.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_help, null);
			holder.type = (TextView) convertView.findViewById(R.id.help_type);
			holder.alert = (TextView) convertView.findViewById(R.id.help_alert);
			holder.orderNo = (TextView) convertView.findViewById(R.id.help_order_no);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderHelpEntity entity = items.get(position);
		// Only the exact value "buyer" gives the buyer label; null or any other value, such as
		// "seller", shows the seller label.
		holder.type.setText("buyer".equals(entity.getOrderType()) ? "我的购车订单" : "我的销售订单");
		// A null alert is passed on as empty text.
		holder.alert.setText(entity.getAlert() == null ? "" : entity.getAlert());
		// Visibility is set in both branches because a recycled row may come in hidden or shown
		// from the record it held before.
		if (entity.getOrderNo() == null || entity.getOrderNo().length() == 0) {
			holder.orderNo.setVisibility(View.GONE);
		} else {
			holder.orderNo.setVisibility(View.VISIBLE);
			holder.orderNo.setText("订单号：" + entity.getOrderNo());
		}
		return convertView;
	}

	class ViewHolder {
		TextView type;
		TextView alert;
		TextView orderNo;
	}
}
