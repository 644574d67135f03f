package com.evtetec.cars.util;

import android.content.Context;

/**
 * Converts sizes from dp to screen pixels.
 */
public class SizeUtil {

	/** Returns dp converted to pixels for the context's screen density, rounded to the nearest pixel. */
	public static int Dp2Px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
	}
}
