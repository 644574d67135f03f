package com.evtetec.cars;

public interface BrandItemClickListener {
	/**
	 * Passes the chosen brand id and series id to the listener.
	 */
	void onBrandItemClick(String brandId,String seriesId);
}
