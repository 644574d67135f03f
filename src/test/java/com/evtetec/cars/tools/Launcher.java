/*
 * Starts the app's launcher activity under Robolectric, with native graphics and a fixed 360 by
 * 640 dp screen, and follows the first activity it starts. It then clicks the views named in
 * screen.tap, prints the shown texts and saves a PNG of the screen. main runs the class through
 * JUnitCore so it can be started as a program with an exit code. startServer runs before run and
 * sets the shared server field, which run uses at the end to stop only the server this class
 * started.
 */
package com.evtetec.cars.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.cars.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Runs the app as a user starts it: the backend replacement on 127.0.0.1:8099, then the
 * manifest's launcher (AdvActivity) under Robolectric until it opens the next screen; taps the
 * views named in -Dscreen.tap (comma-separated id names), prints the texts shown and writes
 * -Dscreen.out (PNG). Not a *Test class: surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		// Exit code 0 only when the test passed, so a calling script can detect failure.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static StubServer server;

	/** Before the application is created, so the requests App.onCreate sends are answered too. */
	@BeforeClass
	public static void startServer() throws Exception {
		try {
			// A BindException means port 8099 is already taken. server then stays null and is
			// assumed to be running elsewhere, so run does not stop it.
			server = StubServer.start(8099);
		} catch (java.net.BindException e) {
			System.out.println("Using the backend replacement already running on 127.0.0.1:8099");
		}
		AppTestBase.keepRepliesReachable();
	}

	@Test
	public void run() throws Exception {
		AppTestBase.loadImagesInRequestPool();
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the manifest, so the class started is whichever activity
		// the manifest marks as launcher.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Polls for up to 30 seconds. The first started activity replaces the launcher, and only
		// one hop is followed. If nothing starts in time, the launcher itself is captured.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			if (next != null) {
				activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
				break;
			}
			settle();
		}
		String taps = System.getProperty("screen.tap", "");
		// Each name is looked up as an id in the app package. An empty property gives one empty
		// name, which the check skips. An unknown name gives id 0, so findViewById returns null
		// and the click throws.
		for (String name : taps.split(",")) {
			if (!name.isEmpty()) {
				activity.findViewById(activity.getResources().getIdentifier(name, "id", context.getPackageName()))
						.performClick();
				settle();
			}
		}
		// 100 rounds of idling plus 20 ms of sleep, at least 2 seconds in all, let replies and
		// images arrive before the capture.
		for (int i = 0; i < 100; i++) {
			settle();
		}
		System.out.println("Screen: " + activity.getClass().getName());
		dump(activity.getWindow().getDecorView());
		View root = activity.getWindow().getDecorView();
		// The decor view's laid-out size sizes the bitmap; a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File(System.getProperty("screen.out", "target/screen.png"));
		// Creates the output folder first, including the default target folder.
		out.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
		if (server != null) {
			server.stop();
		}
	}

	private static void settle() throws InterruptedException {
		// Runs the main looper's queued work, then sleeps so that background threads can post
		// their results.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}

	private static void dump(View v) {
		// Prints only non-empty texts of shown views, walking the tree depth first.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
