package com.evtetec.cars.listing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evtetec.cars.AppTestBase;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the listing tests: start screens as their callers do, tap, pass results back. */
abstract class ListingTestBase extends AppTestBase {

	/** Starts a screen with the intent its caller builds and lets its first replies land. */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return a;
	}

	/** Starts the screen the given one opened last (it must be of the given class). */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = started(from);
		if (i == null || !cls.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to be started, got " + i);
		}
		return start(cls, i);
	}

	/** Runs the main looper (and its clock) until replies land and the screen is quiet. */
	static void settle() {
		waitFor(() -> false, 300);
	}

	/** Runs the main looper, advancing its clock, until the condition holds or 10 s pass. */
	static void waitFor(BooleanSupplier done) {
		waitFor(done, 10000);
	}

	static void waitFor(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the shown view whose text is the given one. */
	static void tap(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view \"" + text + "\" on " + a.getClass().getSimpleName());
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	/** Taps the view with the given text in the dialog shown last. */
	static void tapInDialog(String text) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view \"" + text + "\" in the dialog");
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	/** What the server answers a form post (as the app sends it) to the path. */
	static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8099" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The row's fields, as text, in the given order: "[a, b]". */
	static String values(JsonObject row, String... fields) {
		List<String> out = new ArrayList<String>();
		for (String f : fields) {
			out.add(row.has(f) && !row.get(f).isJsonNull() ? row.get(f).getAsString() : null);
		}
		return out.toString();
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The list's rows (without its header rows). */
	static List<Object> rows(AdapterView<?> list) {
		List<Object> out = new ArrayList<Object>();
		ListAdapter ad = (ListAdapter) list.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			if (ad.getItem(i) != null && !(ad.getItem(i) instanceof View)) {
				out.add(ad.getItem(i));
			}
		}
		return out;
	}

	/** Taps the row at the list position (header rows count) as a finger does. */
	static void tapRow(AdapterView<?> list, int position) {
		ListAdapter ad = (ListAdapter) list.getAdapter();
		list.performItemClick(ad.getView(position, null, list), position, ad.getItemId(position));
		settle();
	}

	/** Taps the first row whose item passes the test. */
	static void tapRow(AdapterView<?> list, Predicate<Object> which) {
		ListAdapter ad = (ListAdapter) list.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			if (ad.getItem(i) != null && which.test(ad.getItem(i))) {
				tapRow(list, i);
				return;
			}
		}
		throw new AssertionError("no such row in " + rows(list));
	}

	/** Taps the list's "load more" footer (its last row). */
	static void loadMore(AdapterView<?> list) {
		ListAdapter ad = (ListAdapter) list.getAdapter();
		ad.getView(ad.getCount() - 1, null, list).performClick();
		settle();
	}

	/** A finger tap on the view's row in a list that reacts to touches (swipe lists). */
	static void touch(View list, View row) {
		int[] l = new int[2], r = new int[2];
		list.getLocationInWindow(l);
		row.getLocationInWindow(r);
		float x = r[0] - l[0] + row.getWidth() / 2f, y = r[1] - l[1] + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** Hands the result the callee set back to the caller that started it for a result. */
	static void back(Activity caller, Activity callee) {
		ShadowActivity sc = shadowOf(callee);
		shadowOf(caller).receiveResult(callee.getIntent(), sc.getResultCode(), sc.getResultIntent());
		settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
