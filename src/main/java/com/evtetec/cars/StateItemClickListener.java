package com.evtetec.cars;

/**
 * 省市选择监听
 */
public interface StateItemClickListener {
	
	/**
	 * 当省item被点击时
	 * @param carState
	 */
	public  void onStateItemClick(String carState);
	
}
