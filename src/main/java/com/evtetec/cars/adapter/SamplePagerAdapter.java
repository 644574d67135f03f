package com.evtetec.cars.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

/**
 * Full-screen picture viewer pages: one image per URL of the list, fitted to the page. The list
 * is held by reference; a blank URL shows an empty page.
 */
public class SamplePagerAdapter extends PagerAdapter {

	private ArrayList<String> urls;

	public SamplePagerAdapter(ArrayList<String> urls) {
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SmartImageView image = new SmartImageView(container.getContext());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		image.setImageUrl(urls.get(position));
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are cheap to rebuild, and a removed picture must not leave its page behind.
		return POSITION_NONE;
	}

}
