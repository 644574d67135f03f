/*
 * Callback receiving an Address and its list position when deleting.
 */
package com.evtetec.cars;

import com.evtetec.cars.entity.Address;

public interface OnSlideDeleteClick {

	void onDelete(Address addr, int position);
}
