/*
 * Callback receiving a tapped car item's status, ids and check status.
 */
package com.evtetec.cars.order;

public interface OnCheckCarItemClick {
	void onClickCarInfoItem(String status, String carID, String checkStatus,String checkUserId);
}
