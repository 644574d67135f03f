package com.evtetec.cars.orders;

import static com.evtetec.cars.AppTestBase.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps the order tests share: open what a screen started, confirm its dialog, find a list row. */
final class OrderUi {
	private OrderUi() {
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Presses the confirming button of the dialog shown last (the screens put it in the negative slot). */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	/** The list position whose row view shows the text, or -1. */
	static int rowWith(ListView list, String text) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (all(a.getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** All texts under a view that is not hidden (list rows built off screen count as not shown, so texts() misses them). */
	static String all(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(all(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** Taps the view under root that shows exactly these words. */
	static void tap(View root, String words) {
		View v = find(root, words);
		if (v == null) {
			throw new AssertionError("nothing shows " + words);
		}
		v.performClick();
	}

	/** Taps words on the screen, or else in the dialog shown last. */
	static void tap(Activity a, String words) {
		View v = find(a.getWindow().getDecorView(), words);
		tap(v != null ? a.getWindow().getDecorView() : ShadowDialog.getLatestDialog().getWindow().getDecorView(), words);
	}
}
