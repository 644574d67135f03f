/*
 * Callback interface that receives the country string of a clicked item.
 */
package com.evtetec.cars;

public interface CountryItemClickListener {
    public void onCountryItemClick(String country);
}
