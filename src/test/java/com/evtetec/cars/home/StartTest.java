/*
 * Checks that the advert splash screen hands over to the seller home screen, both when it runs to
 * its end and when skip is pressed at once. Each test builds the splash screen through its full
 * lifecycle and then inspects the intents it started.
 */
package com.evtetec.cars.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evtetec.cars.AdvActivity;
import com.evtetec.cars.AppTestBase;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerHomeNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A1: the splash shows the advert, then opens the home screen. */
public class StartTest extends AppTestBase {
	@Test
	public void splashOpensHomeAfterTheAdvert() {
		AdvActivity adv = Robolectric.buildActivity(AdvActivity.class).setup().get();
		// The home screen is not started during setup, so the test waits until a start is queued;
		// peek leaves it queued for getNextStartedActivity to take.
		idleUntil(() -> shadowOf(adv).peekNextStartedActivity() != null);
		Intent next = shadowOf(adv).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SellerHomeNewActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void skipBeforeTheAdvertArrivesOpensHomeOnce() {
		AdvActivity adv = Robolectric.buildActivity(AdvActivity.class).setup().get();
		// Skip is pressed straight after setup, before any later work of the splash has run.
		adv.findViewById(R.id.btnSkip).performClick();
		idleUntil(() -> true);
		assertEquals(SellerHomeNewActivity.class.getName(), started(adv).getComponent().getClassName());
		// A second started intent would mean home was opened twice, so none may be left after the
		// first.
		assertNull(started(adv));
	}
}
