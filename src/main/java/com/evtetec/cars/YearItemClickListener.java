package com.evtetec.cars;

/**
 * Called with the model year chosen from a list (fragment/YearFragment).
 */
public interface YearItemClickListener {
    public void onYearItemClick(String year);
}
