/*
 * Multiplies dp by screen density, unrounded: 10 dp at density 2.0 gives 20.
 */
package com.evtetec.cars.util;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public class ScreenUtils {
	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
