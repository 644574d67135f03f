/*
 * Callback that reports a selected item's position along with its view.
 */
package com.evtetec.cars.shop;

import android.view.View;

public interface OnItemSelectListener {
	
	public void onSelectItem(int position, View view);
	
}
