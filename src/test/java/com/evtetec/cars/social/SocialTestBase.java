package com.evtetec.cars.social;

import com.evtetec.cars.AppTestBase;

import java.util.function.BooleanSupplier;

/** The test base with a longer wait: the first screen of a run can take a while on a busy machine. */
public abstract class SocialTestBase extends AppTestBase {
	protected static void waitFor(BooleanSupplier done) {
		idleUntil(done, 30000);
	}
}
