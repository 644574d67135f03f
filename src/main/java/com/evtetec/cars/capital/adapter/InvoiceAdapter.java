/*
 * Adapts a list of Msg invoice records to invoice_item rows, each showing the title, the amount in
 * yuan, the ticket number, the creation date and the issue status. getView inflates a row only
 * when no recycled view is passed in, and keeps that row's TextViews in a ViewHolder tag so later
 * calls only rebind text.
 */
package com.evtetec.cars.capital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.Msg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InvoiceAdapter extends BaseAdapter {

	
	private ArrayList<Msg> msgArrayList = new ArrayList<Msg>();
	private Context context;


	/**
	 * Stores the caller's list reference rather than a copy, so changes to that list show up once
	 * notifyDataSetChanged is called.
	 */
	public InvoiceAdapter(Context context, ArrayList<Msg> msgArrayList) {
		super();
		this.context = context;
		this.msgArrayList = msgArrayList;
	}

	@Override
	public int getCount() {
		return msgArrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return msgArrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		final Msg msg = msgArrayList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.invoice_item, null);			
			convertView.getRootView();
			viewHolder.orderTitle = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.payAmount = (TextView) convertView.findViewById(R.id.pay_amount);
			viewHolder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
			viewHolder.orderDate = (TextView) convertView.findViewById(R.id.created_time);
			viewHolder.orderId = (TextView) convertView.findViewById(R.id.invoice_id);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.orderTitle.setText(msg.getTicket_title());
		viewHolder.payAmount.setText(msg.getPay_amount() + "元");
		viewHolder.orderId.setText(msg.getTicket_no());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// created_time is an epoch-millisecond string; null falls back to 0, the epoch.
		Date dt1 = new java.sql.Date(Long.parseLong(msg.getCreated_time() == null ? "0"
				: msg.getCreated_time()));
		viewHolder.orderDate.setText(sdf.format(dt1));
		// The status "noreview" shows "待开票" (awaiting invoice); every other status shows "已开票"
		// (invoiced).
		if(msg.getStatus().equals("noreview")){
			viewHolder.orderStatus.setText("待开票");
		}else{
			viewHolder.orderStatus.setText("已开票");
		}
		return convertView;
	}

	class ViewHolder {	
		TextView orderTitle, payAmount, orderStatus, orderDate, orderId;	
		
	}

}
