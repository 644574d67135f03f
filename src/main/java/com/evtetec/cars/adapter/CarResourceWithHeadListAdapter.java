package com.evtetec.cars.adapter;

import android.content.Context;

import com.evtetec.cars.entity.AppAuto;

import java.util.ArrayList;

/**
 * Car offers of the home feed, shown under the feed's ListHeadView header (the header belongs
 * to the ListView, so callers subtract the header rows from list positions). Rows are the same
 * as in CarResourceListAdapter.
 */
public class CarResourceWithHeadListAdapter extends CarResourceListAdapter {

	public CarResourceWithHeadListAdapter(Context context, ArrayList<AppAuto> list) {
		super(context, list);
	}

}
