/*
 * Holds a list of IndexListItemData; the setter keeps the caller's reference and the getter
 * returns that same list, not a copy.
 */
package com.evtetec.cars.entity;

import java.util.List;

public class ListData {
	private List<IndexListItemData> list;

	public List<IndexListItemData> getList() {
		return list;
	}

	public void setList(List<IndexListItemData> list) {
		this.list = list;
	}

}
