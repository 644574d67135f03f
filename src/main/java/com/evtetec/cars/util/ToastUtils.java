/*
 * Shows a short message in a custom toast: a text view with fixed sizing, padding, white 14sp text
 * and a drawable background, placed by gravity and timed by a duration flag. The two shorter
 * overloads resolve their arguments and pass them to the four-argument method, which builds the
 * view, positions it and shows it.
 */
package com.evtetec.cars.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;

public class ToastUtils {

	/**
	 * Looks up the string resource and then uses the defaults of the String overload.
	 */
	public static void showToast(Context ctx, int resId) {
		showToast(ctx, ctx.getString(resId));
	}

	/**
	 * Defaults to bottom gravity and duration 0, so the toast is short and sits 100dp above the
	 * bottom edge.
	 */
	public static void showToast(Context ctx, String text) {
		showToast(ctx, text, Gravity.BOTTOM, 0);
	}

	public static void showToast(Context ctx, String toastStr, int gravity,
			int duration) {
		LinearLayout toastLayout = new LinearLayout(ctx);
		TextView textView = new TextView(ctx);
		textView.setMinimumHeight((int) ScreenUtils.dpToPx(ctx, 40));
		textView.setMinWidth((int) ScreenUtils.dpToPx(ctx, 100));
		textView.setMaxWidth((int)ScreenUtils.dpToPx(ctx, 200));
		textView.setGravity(Gravity.CENTER);
		textView.setPadding((int) ScreenUtils.dpToPx(ctx, 15),
				(int) ScreenUtils.dpToPx(ctx, 5),
				(int) ScreenUtils.dpToPx(ctx, 15),
				(int) ScreenUtils.dpToPx(ctx, 5));
		textView.setTextColor(Color.parseColor("#ffffff"));
		textView.setTextSize(14);
		textView.setText(toastStr);
		toastLayout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		toastLayout.setBackgroundResource(R.drawable.circle_bg_hint);
		Toast toast = new Toast(ctx);
		// Only these four gravities are applied. Any other value leaves the toast at its platform
		// default position.
		switch (gravity) {
		case Gravity.TOP:
			toast.setGravity(Gravity.TOP, 0, 0);
			break;
		case Gravity.CENTER:
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case Gravity.BOTTOM:
			toast.setGravity(Gravity.BOTTOM, 0, (int) ScreenUtils.dpToPx(ctx, 100));
			break;
		case Gravity.CENTER_VERTICAL:
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			break;
		default:
			break;
		}
		// Only 1 selects a long toast. Any other number, including 0 or a millisecond count, gives
		// a short one.
		if (duration == 1) {
			toast.setDuration(Toast.LENGTH_LONG);
		} else {
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setView(toastLayout);
		// An empty string builds the toast but never shows it. A null string throws here, because
		// length() is called on it.
		if (toastStr.length() > 0) {
			toast.show();
		}
	}
}
