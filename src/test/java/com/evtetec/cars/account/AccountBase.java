package com.evtetec.cars.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.cars.AppTestBase;
import com.google.gson.JsonObject;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps of the account tests: open a screen as its caller does, type, tap, read what the server stored. */
abstract class AccountBase extends AppTestBase {

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Opens the screen the given one started last, which must be of class cls. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = started(from);
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return open(cls, i);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps the clickable view under root whose text is exactly text (buttons and rows without an id). */
	static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view \"" + text + "\"", v);
		v.performClick();
	}

	static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper a little longer, for replies that change nothing visible. */
	static void settle() {
		idleUntil(() -> false, 300);
	}

	/** Rows of a server table. */
	static List<JsonObject> rows(String table) {
		return server.store().all(table);
	}

	static String field(String table, String id, String field) {
		JsonObject o = server.store().byId(table, id);
		return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : o.get(field).getAsString();
	}

	/** What the server last stored in a table (e.g. the captcha drawn, the SMS code sent). */
	static String last(String table, String field) {
		List<JsonObject> l = rows(table);
		return l.isEmpty() ? null : l.get(l.size() - 1).get(field).getAsString();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.isClickable() && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
