/*
 * Inflates the shared serial_list_item layout and shows a Country's name in its single text view.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.Country;

public class CountryListItem extends LinearLayout {
	
	private Context mContext = null;
	private TextView tv = null;
	
	public CountryListItem(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.serial_list_item, this);
		tv = (TextView)view.findViewById(R.id.serial_name);
	}
	
	/**
	 * Requires a non-null Country and overwrites the text on each bind.
	 */
	public void setData(Country listItem){
		tv.setText(listItem.getCountry());
	}

}
