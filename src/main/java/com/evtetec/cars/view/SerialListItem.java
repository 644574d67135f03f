/*
 * A list row that inflates serial_list_item into itself and shows getCnname of a Serial in the
 * serial_name text view; the constructor runs init, so setData can follow at once.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.Serial;

public class SerialListItem extends LinearLayout {
	private Context mContext = null;
	private TextView tv =null;
	public SerialListItem(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.serial_list_item, this);
		tv = (TextView) view.findViewById(R.id.serial_name);
	}
	public void setData(Serial listItem)
	{
		
		tv.setText(listItem.getCnname());
	}

}
