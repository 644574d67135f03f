/*
 * A list row that reuses the serial_list_item layout and shows getCarState of a CarState in its
 * serial_name text view; the constructor runs init before setData can be used.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.CarState;

public class StateListItem extends LinearLayout {
	private Context mContext = null;
	private TextView tv =null;
	public StateListItem(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.serial_list_item, this);
		tv = (TextView) view.findViewById(R.id.serial_name);
	}
	public void setData(CarState listItem)
	{
		
		tv.setText(listItem.getCarState());
	}

}
