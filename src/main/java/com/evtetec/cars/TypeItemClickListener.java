package com.evtetec.cars;

/**
 * Passes both id and name, so the listener does not need to look up the name.
 */
public interface TypeItemClickListener {

	/**
	 * 当类型被选中的时候
	 * @param typeId 类型ID
	 * @param typeName 类型名称
	 */
	void onTypeItemClick(String typeId,String typeName);
}
