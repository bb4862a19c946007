package com.talraren.elvox.wifi_cam.util.debugoverlay;

import android.os.Handler;
import android.os.Looper;

/**
 * The push debug log: lines from worker threads are written on the main thread, in order.
 */
public class NeoDebugManager {

	private static NeoDebugManager sharedManager;

	/**
	 * Bound to the main looper whatever thread builds the manager, so lines run on the main thread
	 * in the order they were posted.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private NeoDebugManager() {
	}

	/**
	 * synchronized, so two threads calling this first still get the same instance.
	 */
	public static synchronized NeoDebugManager sharedManager() {
		if (sharedManager == null) {
			sharedManager = new NeoDebugManager();
		}
		return sharedManager;
	}

	public void logOnMainThread(String message) {
		mainHandler.post(new LogLineRunnable(this, message));
	}
}
