package com.evtetec.cars.discover.adapter;

import android.graphics.Bitmap;

import com.evtetec.cars.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Base image display options of the discover lists; the adapters clone them and set their own
 * empty-URL picture. NORMAL_OPTIONS draws the picture as it is, CIRCULAR_OPTIONS as a circle
 * (avatars).
 */
public class Define {

	public static final DisplayImageOptions NORMAL_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_image)
			.showImageForEmptyUri(R.drawable.default_image)
			.showImageOnFail(R.drawable.default_image)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public static final DisplayImageOptions CIRCULAR_OPTIONS = new DisplayImageOptions.Builder()
			.cloneFrom(NORMAL_OPTIONS)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new CircleBitmapDisplayer())
			.build();

	private Define() {
	}
}
