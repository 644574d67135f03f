/*
 * Adds no behaviour of its own: each constructor passes straight to ScrollGridView, so measuring
 * and scrolling are whatever that class does.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evtetec.cars.capital.ScrollGridView;

/**
 * Non-scrolling, fully expanded grid used by OpenGridView; see ScrollGridView.
 */
public class GridViewNoScroll extends ScrollGridView {

	public GridViewNoScroll(Context context) {
		super(context);
	}

	public GridViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewNoScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
