/*
 * Lists agency orders, each row showing the plate id, formatted creation time, pay amount and a
 * checkbox-style toggle. Rows are recycled through a ViewHolder kept in the view tag. Each bind
 * sets the toggle's checked state and background from the item's select flag, then attaches a
 * listener. That listener swaps only the background image when the user taps the toggle.
 */
package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.AgencyItem;
import com.evtetec.cars.util.DateUtils;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<AgencyItem> msgList = new ArrayList<AgencyItem>();

	public OrderListAdapter(Context context, ArrayList<AgencyItem> list) {
		this.mContext = context;
		this.msgList = list;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	class ViewHolder {
		TextView plate_id;
		TextView created_time;
		TextView pay_amount;
		ToggleButton check_bt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		AgencyItem item = msgList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_item, null);
			holder.plate_id = (TextView) convertView.findViewById(R.id.plate_id);
			holder.created_time = (TextView) convertView.findViewById(R.id.created_time);
			holder.pay_amount = (TextView) convertView.findViewById(R.id.pay_amount);
			holder.check_bt = (ToggleButton) convertView.findViewById(R.id.check_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// DateUtils.formatDate turns the item's stored creation time into the displayed text.
		holder.created_time.setText(DateUtils.formatDate(item.getCreatedTime()));
		holder.plate_id.setText(item.getPlateId());
		holder.pay_amount.setText(item.getPayAmount());


		// setChecked runs before the new listener is attached. On a recycled row it fires the
		// listener left from the previous bind, which only sets the same background again.
		if (item.isSelect()) {
			holder.check_bt.setBackgroundResource(R.drawable.check_1);
			holder.check_bt.setChecked(true);
		}else {
			holder.check_bt.setBackgroundResource(R.drawable.check_0);
			holder.check_bt.setChecked(false);
		}
		
		// The listener is replaced on each bind. Checked shows check_1 and unchecked shows
		// check_0; the item itself is not touched here.
		holder.check_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					buttonView.setBackgroundResource(R.drawable.check_1);
				}else {
					buttonView.setBackgroundResource(R.drawable.check_0);
				}
			}
		});


		return convertView;
	}
}
