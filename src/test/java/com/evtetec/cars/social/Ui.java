package com.evtetec.cars.social;

import static com.evtetec.cars.AppTestBase.find;

import android.app.Activity;
import android.view.View;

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
}
