package com.evtetec.cars;

public interface BrandItemClickListener {
	/**
	 * Passes the chosen brand name and brand id to the listener.
	 */
	void onBrandItemClick(String brandName,String brandId);
}
