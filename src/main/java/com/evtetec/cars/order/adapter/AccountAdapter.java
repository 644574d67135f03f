package com.evtetec.cars.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.OrderAccountEntity;

import java.util.ArrayList;

/**
 * Rows of the seller's order statements (OrderAccountActivity): one settled order per row, named
 * by its order number; tapping a row opens OrderAccountDetailActivity with the amounts. The list
 * is the caller's, appended in place on load-more.
 */
public class AccountAdapter extends BaseAdapter {

	private ArrayList<OrderAccountEntity> items;
	private Context context;

	public AccountAdapter(Context context, ArrayList<OrderAccountEntity> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView orderNo;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_account, null);
			orderNo = (TextView) convertView.findViewById(R.id.account_order_no);
			convertView.setTag(orderNo);
		} else {
			orderNo = (TextView) convertView.getTag();
		}
		String no = items.get(position).getOrderNo();
		orderNo.setText("订单号：" + (no == null ? "" : no));
		return convertView;
	}
}
