/*
 * A list row that reuses the serial_list_item layout and shows getYear of a Year in its
 * serial_name text view; the constructor runs init before setData can be used.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.Year;

public class YearListItem extends LinearLayout {
	private Context mContext = null;
	private TextView tv =null;
	public YearListItem(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.serial_list_item, this);
		tv = (TextView) view.findViewById(R.id.serial_name);
	}
	public void setData(Year listItem)
	{
		
		tv.setText(listItem.getYear());
	}

}
