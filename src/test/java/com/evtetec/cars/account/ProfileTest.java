/*
 * Edits a personal seller's profile through the sub-screens that the profile screen starts. The
 * checks cover the server row, the app's user and, for the introduction, the profile screen after
 * a pause and resume. profile() builds the screen as its caller would, with the logged-in user's
 * uid, while holding the server store's monitor during setup.
 */
package com.evtetec.cars.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evtetec.cars.App;
import com.evtetec.cars.AppPersonalInfoEditActivity;
import com.evtetec.cars.ModifyEmailActivity;
import com.evtetec.cars.ModifyMettoActivity;
import com.evtetec.cars.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A11: edit the profile of a personal seller, field by field, from the profile screen. */
public class ProfileTest extends AccountBase {

	@Test
	public void introductionEditIsStoredAndShown() throws Exception {
		loginAs("13800000002");
		ActivityController<AppPersonalInfoEditActivity> c = profile();
		AppPersonalInfoEditActivity a = c.get();
		// The profile fields arrive from a server reply after setup, so the test waits for the
		// stored introduction before tapping.
		idleUntil(() -> "个人车商，诚信经营".equals(text(a, R.id.self_info)));
		assertEquals("13800000002", text(a, R.id.seller_mobile));
		tap(a, "自我介绍");
		ModifyMettoActivity m = next(a, ModifyMettoActivity.class);
		assertEquals("个人车商，诚信经营", text(m, R.id.name));
		type(m, R.id.name, "专做埃尔法，欢迎来电");
		tap(m, "保存");
		idleUntil(m::isFinishing);
		assertEquals("专做埃尔法，欢迎来电", field("users", "10002", "motto"));
		assertEquals("专做埃尔法，欢迎来电", App.getApp().getAppUser().getMotto());

		// Pause and resume run while this thread holds the store's monitor, as during setup in
		// profile().
		synchronized (server.store()) {
			c.pause().resume();
		}
		// After resume the screen shows the edited introduction; the wait covers the reply that
		// brings it.
		idleUntil(() -> "专做埃尔法，欢迎来电".equals(text(a, R.id.self_info)));
	}

	@Test
	public void emailMustBeWellFormed() throws Exception {
		loginAs("13800000002");
		AppPersonalInfoEditActivity a = profile().get();
		tap(a, "邮箱");
		ModifyEmailActivity m = next(a, ModifyEmailActivity.class);
		type(m, R.id.name, "li.example.com");
		tap(m, "保存");
		// The malformed address is refused at once with no wait, and the screen stays open for the
		// second try.
		assertEquals("邮箱格式不正确", toast());
		type(m, R.id.name, "li@example.com");
		tap(m, "保存");
		idleUntil(m::isFinishing);
		assertEquals("li@example.com", field("users", "10002", "mail"));
	}

	/** As the offer list opens it for a personal seller: with the user's uid. */
	private static ActivityController<AppPersonalInfoEditActivity> profile() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AppPersonalInfoEditActivity.class)
				.putExtra("uid", App.getApp().getAppUser().getUid());
		synchronized (server.store()) {
			return org.robolectric.Robolectric.buildActivity(AppPersonalInfoEditActivity.class, i).setup();
		}
	}
}
