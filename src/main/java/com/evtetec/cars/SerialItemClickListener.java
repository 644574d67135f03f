package com.evtetec.cars;

/**
 * 车系列Item点击监听器
 */
public interface SerialItemClickListener {
	/**
	 * Called when a series item is clicked, with the item's name and id.
	 */
	public void onSerialItemClick(String serialName,String serialId);
}
