package com.evtetec.cars.carpublic;

/**
 * Implementers can tell edit boxes apart only through the integer option.
 */
public interface OnVINEditChanged {

	/**
	 * 改变编辑框的类容时回调
	 * @param option 编辑框标识号
	 * @param content 编辑框显示的类容
	 */
	public void onVINEditChanged(int option, String content);
}
