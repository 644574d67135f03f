package com.evtetec.cars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.UseforMenu;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Starts the backend replacement on 127.0.0.1:8099 (R.string.base_url) once, resets its store to
 * the seed before each test, and waits for replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(8099);
			// one plain request first: the first screen request of a fresh run was seen to get no reply
			post("/auto/getindexadvert", "");
		}
		server.reset();
	}

	/**
	 * Logs a seed user in as the login screen does: /user/loginuser, then App keeps the reply's user
	 * and the account menu switches from /user/querymenu.
	 */
	protected static AppUser loginAs(String mobile) throws Exception {
		AppUser user = new Gson().fromJson(post("/user/loginuser", "mobile=" + mobile + "&password=123456"), AppUser.class);
		((App) RuntimeEnvironment.getApplication()).setAppUser(user);
		App.menu = new Gson().fromJson(post("/user/querymenu", "uid=" + user.getUid()), UseforMenu.class);
		return user;
	}

	private static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8099" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("res");
	}

	/** Runs the main looper until the condition holds (replies arrive on it) or 10 s pass. */
	protected static void idleUntil(BooleanSupplier done) {
		idleUntil(done, 10000);
	}

	protected static void idleUntil(BooleanSupplier done, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the given one started last, or null. */
	protected static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** All texts shown under a view, one per line. */
	protected static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView && v.isShown()) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				b.append(texts(g.getChildAt(i)));
			}
		}
		return b.toString();
	}
}
