/*
 * Single-method callback interface that implementers use to react to screen touches.
 */
package com.evtetec.cars;

public interface TouchBackListener {
	/**
	 * 触摸屏幕时
	 */
	public void onTouchBackListener();
}
