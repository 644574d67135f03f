/*
 * Sub-screen base where the back view and the hardware Back key both finish the activity; other
 * keys reach the superclass.
 */
package com.evtetec.cars;

import android.view.KeyEvent;
import android.view.View;

/**
 * 子页面父类
 * 
 */
public class SubAc extends BaseFragmentActivity{
	/**
	 * 返回
	 * @param v
	 */
	public void onBack(View v){
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			consumed=true;
			finish();
		}else{
			consumed=super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
}
