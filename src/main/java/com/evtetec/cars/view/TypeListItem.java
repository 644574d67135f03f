/*
 * A list row that reuses the serial_list_item layout and shows getCnname of a CarType in its
 * serial_name text view. The constructor runs init, so the text view is ready when setData is
 * called.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.CarType;
import com.loopj.android.image.SmartImageView;

public class TypeListItem extends LinearLayout {
	private Context mContext = null;
	private SmartImageView imageView = null;
	private TextView tv = null;

	public TypeListItem(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.serial_list_item, this);
		tv = (TextView) view.findViewById(R.id.serial_name);
	}

	public void setData(CarType listItem) {

		tv.setText(listItem.getCnname());
	}

}
