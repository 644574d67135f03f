package com.evtetec.cars;

/**
 * Passes both id and name, so the listener does not need to look up the name.
 */
public interface TypeItemClickListener {

	/**
	 * 当类型被选中的时候
	 * @param typeName 类型名称
	 * @param typeId 类型ID
	 */
	void onTypeItemClick(String typeName,String typeId);
}
