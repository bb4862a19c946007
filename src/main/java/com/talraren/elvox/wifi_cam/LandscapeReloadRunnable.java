package com.talraren.elvox.wifi_cam;

/**
 * Rebuilds the landscape layout, e.g. after the hardware decoder turned out to be unavailable.
 */
class LandscapeReloadRunnable implements Runnable {
	final LiveViewActivity activity;

	LandscapeReloadRunnable(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setupLandscapeLayout();
	}
}
