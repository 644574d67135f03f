package com.evtetec.cars.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

/**
 * Pages through a caller-built list of picture views (car photos or ads), one view per page.
 * The list is held by reference: callers refill it and call notifyDataSetChanged, which rebuilds
 * every page.
 */
public class CarPageAdapter extends PagerAdapter {

	private ArrayList<SmartImageView> images;

	public CarPageAdapter(ArrayList<SmartImageView> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = images.get(position);
		// A view can be attached only once; drop it from any earlier parent first.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// The list is replaced wholesale, so no old page is kept.
		return POSITION_NONE;
	}

}
