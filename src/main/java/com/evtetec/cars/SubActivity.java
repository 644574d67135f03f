package com.evtetec.cars;

import android.view.View;

/**
 * 子页面父类
 * 
 */
public class SubActivity extends BaseFragmentActivity{
	/**
	 * 返回
	 * @param v
	 */
	public void onBack(View v){
		// Takes a View so a layout onClick attribute can call it; it closes this screen.
		this.finish();
	}
}
