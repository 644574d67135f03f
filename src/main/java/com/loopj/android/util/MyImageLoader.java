package com.loopj.android.util;

import com.evtetec.cars.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The display options used for every image shown through Universal Image Loader.
 */
public class MyImageLoader {
	public static DisplayImageOptions MyDisplayImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
