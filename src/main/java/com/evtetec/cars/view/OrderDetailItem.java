/*
 * A row view that inflates a one-field layout into itself and shows an order's car number taken
 * from an OrderDetailAct. The constructor caches the text view, so setData only works once
 * construction has finished.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.OrderDetailAct;

public class OrderDetailItem extends LinearLayout {

	private TextView order_car_no;
	private Context mContext = null;

	public OrderDetailItem(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		View v = mLayoutInflater.inflate(R.layout.activity_order_detail2_item,
				this);
		order_car_no = (TextView) v.findViewById(R.id.order_car_no);
	}

	public void setData(OrderDetailAct orderDetailActItem) {

		// The car number is passed straight through, with no formatting or null handling here.
		order_car_no.setText(orderDetailActItem.getOrder_car_no());

	}

}
