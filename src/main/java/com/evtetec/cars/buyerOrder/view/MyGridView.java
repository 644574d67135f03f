package com.evtetec.cars.buyerOrder.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evtetec.cars.capital.ScrollGridView;

/**
 * Non-scrolling, fully expanded image grid for the order screens; see ScrollGridView.
 */
public class MyGridView extends ScrollGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
