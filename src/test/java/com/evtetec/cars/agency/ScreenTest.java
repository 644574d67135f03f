package com.evtetec.cars.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.cars.AppTestBase;

import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screen steps shared by the agency, capital and shop tests: open, tap, type, pass results back. */
@Config(qualifiers = "w360dp-h1600dp")
abstract class ScreenTest extends AppTestBase {

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** The screen a started last (waiting for it), opened with a's intent; it must be of class c. */
	static <T extends Activity> T next(Activity a, Class<T> c) {
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = started(a);
		assertNotNull("nothing started by " + a.getClass().getSimpleName(), i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	/** The request a started last for a result (waiting for it); it must be for class c (null: any). */
	static IntentForResult request(Activity a, Class<?> c) {
		idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("no request by " + a.getClass().getSimpleName(), r);
		Intent same = shadowOf(a).peekNextStartedActivity();
		if (same != null && same.filterEquals(r.intent)) {
			started(a);
		}
		if (c != null) {
			assertEquals(c.getName(), r.intent.getComponent().getClassName());
		}
		return r;
	}

	/** Waits until child finishes, then hands its result to parent as the answer to request r. */
	static void reply(Activity child, Activity parent, IntentForResult r) {
		idleUntil(child::isFinishing);
		assertEquals("still open: " + child.getClass().getSimpleName() + " " + ShadowToast.getTextOfLatestToast(), true,
				child.isFinishing());
		shadowOf(parent).callOnActivityResult(r.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A picker screen of another area answers (e.g. AddressInfoActivity with province and city). */
	static void answer(Activity parent, IntentForResult r, int code, Intent data) {
		shadowOf(parent).callOnActivityResult(r.requestCode, code, data);
	}

	static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		idleUntil(() -> true);
	}

	/** Clicks the shown view whose text is label. */
	static void tap(Activity a, String label) {
		View v = find(a.getWindow().getDecorView(), label);
		assertNotNull("no view '" + label + "'", v);
		v.performClick();
		idleUntil(() -> true);
	}

	/** Clicks the list row (the view with id row) that shows label. */
	static void tapRow(Activity a, String label, int row) {
		View v = find(a.getWindow().getDecorView(), label);
		while (v != null && v.getId() != row) {
			v = (View) v.getParent();
		}
		assertNotNull("no row '" + label + "'", v);
		v.performClick();
		idleUntil(() -> true);
	}

	/** Clicks the item at list position (header rows count) of an adapter view. */
	static void tapItem(android.widget.AdapterView<?> list, int position) {
		idleUntil(() -> list.getCount() > position);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idleUntil(() -> true);
	}

	/** Clicks the item of an adapter view that shows label. */
	static void tapItem(android.widget.AdapterView<?> list, String label) {
		idleUntil(() -> find(list, label) != null);
		View v = find(list, label);
		assertNotNull("no item '" + label + "'", v);
		tapItem(list, list.getPositionForView(v));
	}

	/** The user touches the list row at position without moving (a tap on a swipe list). */
	static void touchRow(android.widget.ListView list, int position) {
		idleUntil(() -> list.getChildCount() > position);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		long now = android.os.SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, y, 0));
		idleUntil(() -> true);
	}

	/** The user pulls the view down by 600 px and lets go (pull-to-refresh). */
	static void pullDown(View v) {
		long now = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 30; y <= 610; y += 20) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 610, 0));
		idleUntil(() -> true);
	}

	/** Clicks a button (DialogInterface.BUTTON_...) of the alert dialog shown last, once it shows. */
	static void tapAlert(int button) {
		idleUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
				&& org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idleUntil(() -> true);
	}

	/** Clicks the view with this text in the dialog shown last. */
	static void tapDialog(String label) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = find(d.getWindow().getDecorView(), label);
		assertNotNull("no dialog view '" + label + "'", v);
		v.performClick();
		idleUntil(() -> true);
	}

	/** Types into a field of the dialog shown last. */
	static void typeDialog(int id, String text) {
		((TextView) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
	}

	static void collect(View v, Class<?> type, java.util.List<View> out) {
		if (type.isInstance(v)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the screen shows text. */
	static void waitFor(Activity a, String text) {
		idleUntil(() -> shown(a).contains(text));
		assertEquals("toast " + toast() + "; shown:\n" + shown(a), true, shown(a).contains(text));
	}

	/** The user picks a photo from the gallery for the image view id (onAddPic) and waits until it is uploaded. */
	static void photo(Activity a, int id) throws Exception {
		final java.io.File file = java.io.File.createTempFile("photo", ".jpg");
		try (FileOutputStream f = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		tap(a, id);
		// the source dialog (add_pic_dialog): the camera button, then the gallery one
		java.util.List<View> buttons = new java.util.ArrayList<View>();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.Button.class, buttons);
		buttons.get(buttons.size() - 1).performClick();
		IntentForResult r = request(a, null);
		shadowOf(a).callOnActivityResult(r.requestCode, Activity.RESULT_OK, new Intent().setData(galleryPhoto(file)));
		final com.loopj.android.image.SmartImageView v = a.findViewById(id);
		idleUntil(() -> v.getUrl() != null);
		assertNotNull(toast(), v.getUrl());
	}
}
