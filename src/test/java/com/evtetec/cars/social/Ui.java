package com.evtetec.cars.social;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what a user taps by the words on it. */
final class Ui {
	private Ui() {
	}

	/** Taps the shown view whose text is exactly the given words (or the row holding it, as a finger would). */
	static void tap(Activity a, String words) {
		tap(a.getWindow().getDecorView(), words);
	}

	/** The same within a dialog's or another window's views. */
	static void tap(View root, String words) {
		View v = find(root, words);
		if (v == null) {
			throw new AssertionError("nothing shows " + words);
		}
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static View find(View v, String words) {
		if (v instanceof TextView && v.isShown() && words.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), words);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
