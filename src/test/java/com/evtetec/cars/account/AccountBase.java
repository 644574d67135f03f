package com.evtetec.cars.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.AppTestBase;
import com.evtetec.cars.R;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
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

	/** Logs in on the login screen as the user does, and waits until it closes. */
	static void logIn(Activity login, String mobile, String password) {
		type(login, R.id.login_mobile, mobile);
		type(login, R.id.login_pw, password);
		tap(login, "登录");
		idleUntil(login::isFinishing);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps the view showing exactly text under root, or the row holding it (buttons and rows without an id). */
	static void tap(View root, String text) {
		View v = findClickable(root, text);
		assertNotNull("no view \"" + text + "\"", v);
		v.performClick();
	}

	static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Text of the latest toast, also of one with its own layout (ToastUtils). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t != null && ShadowToast.getTextOfLatestToast() == null && t.getView() instanceof ViewGroup) {
			return ((TextView) ((ViewGroup) t.getView()).getChildAt(0)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity the given one started last, left for next(). */
	static Intent peek(Activity a) {
		return shadowOf(a).peekNextStartedActivity();
	}

	/** Runs the main looper a little longer (its clock too, for layout passes), for replies that change nothing visible. */
	static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			idleUntil(() -> false, 20);
		}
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

	/** Chooses a photo as the user does in the upload dialog: "拍照", then the camera writes a picture. */
	static void takePhoto(Activity a, int slot) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		tap(a, slot);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(img, "jpg", new File(out.getPath()));
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** Picks province and city in the address picker the screen started, and returns its answer to the screen. */
	static void pickAddress(Activity a, String province, String city) {
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		AddressInfoActivity p = open(AddressInfoActivity.class, req.intent);
		ListView list = (ListView) p.findViewById(R.id.listview);
		for (String item : new String[] {province, city}) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (item.equals(list.getAdapter().getItem(i))) {
					list.performItemClick(null, i, i);
					break;
				}
			}
		}
		assertTrue(p.isFinishing());
		shadowOf(a).receiveResult(req.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	static void captchaShown(Activity a) {
		idleUntil(() -> ((ImageView) a.findViewById(R.id.img)).getDrawable() != null);
	}


	private static View findClickable(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
				if (c.isClickable()) {
					return c;
				}
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findClickable(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
