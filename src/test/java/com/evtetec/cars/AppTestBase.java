package com.evtetec.cars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.UseforMenu;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import stubserver.StubServer;

/**
 * Starts the backend replacement on 127.0.0.1:8099 (R.string.base_url) once, resets its store to
 * the seed before each test, and waits for replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;
	private static ThreadPoolExecutor requestPool;

	/** Before the application is created, so the requests App.onCreate sends are answered too. */
	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(8099);
			keepRepliesReachable();
		}
	}

	@Before
	public void resetServer() {
		server.reset();
		loadImagesInRequestPool();
	}

	/**
	 * A test's requests end with it: replies of one test must not reach the screens of the next.
	 * The next application's start requests go to a new pool.
	 */
	@After
	public void endRequests() throws Exception {
		requestPool.shutdownNow();
		requestPool.awaitTermination(10, TimeUnit.SECONDS);
		keepRepliesReachable();
	}

	/** No request of this test is waiting for its reply (the replies already sent run at the next idle). */
	private static boolean allAnswered() {
		return requestPool.getActiveCount() == 0 && requestPool.getQueue().isEmpty();
	}

	/**
	 * android-async-http 1.4.4 holds a response handler only weakly (ResponderHandler) once its
	 * request is done, so a garbage collection before the main looper runs the reply drops the
	 * reply silently. The requests of a test (or of the launcher's run) go to a pool that keeps them
	 * (and so their handlers), and that the test's end waits for. It runs them one at a time: 1.4.4
	 * gives every request the client's one HttpContext, so a request sent beside another could take
	 * that one's released connection from it ("No wrapped connection") and fail with 请求失败.
	 */
	public static void keepRepliesReachable() {
		final List<Runnable> requests = new ArrayList<Runnable>();
		requestPool = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
			@Override
			public Future<?> submit(Runnable request) {
				synchronized (requests) {
					requests.add(request);
				}
				return super.submit(request);
			}
		};
		requestPool.allowCoreThreadTimeOut(true);
		AsyncHttpCilentUtil.getInstance(null).setThreadPool(requestPool);
	}

	/**
	 * The image loader's tasks go to the same pool: a picture landing after the test would redraw
	 * its screens while the next test's application is being set up.
	 */
	public static void loadImagesInRequestPool() {
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication())
				.taskExecutor(requestPool).taskExecutorForCachedImages(requestPool).build());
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

	/**
	 * Runs the main looper until the condition holds with every request sent answered and its reply
	 * run (a screen that loads twice, on create and on resume, has both replies in), or 10 s pass.
	 */
	protected static void idleUntil(BooleanSupplier done) {
		idleUntil(done, 10000);
	}

	protected static void idleUntil(BooleanSupplier done, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) {
			boolean answered = allAnswered();
			shadowOf(Looper.getMainLooper()).idle();
			if (answered && allAnswered() && done.getAsBoolean()) {
				return;
			}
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

	/**
	 * The first view under v (v included) whose text is exactly text, with it and every view
	 * between it and v visible (list rows built off screen count too); or null.
	 */
	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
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

	/** The phone's gallery handing back the picture: a content Uri whose DATA column names the file. */
	public static Uri galleryPhoto(final File file) {
		ShadowContentResolver.registerProviderInternal("gallery", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				c.addRow(new Object[] { file.getPath() });
				return c;
			}
			public String getType(Uri u) { return "image/jpeg"; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		return Uri.parse("content://gallery/images/1");
	}

	/** The media scanner the camera intent asks for the photo's file (keeps it a file Uri). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
