package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the camera SDK's worker and the main looper run until a condition holds. */
public final class Wait {

	private Wait() {
	}

	public static void until(BooleanSupplier condition) {
		until(condition, 10);
	}

	/** As until(condition), for a condition that takes longer than 10 s (e.g. a 30 s reconnect). */
	public static void until(BooleanSupplier condition, int seconds) {
		// The deadline is wall-clock time, because the SDK's worker thread runs in real time, not
		// on the paused main looper.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			// Each round runs what the worker posted to the main looper before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, so the loop ends here.
				fail("condition not met in " + seconds + " s");
			}
			try {
				// Gives the worker thread real time between rounds.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
