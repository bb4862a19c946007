package com.talraren.elvox.wifi_cam;

/**
 * Rebuilds the portrait layout, e.g. after the hardware decoder turned out to be unavailable.
 */
class PortraitReloadRunnable implements Runnable {
	final LiveViewActivity activity;

	PortraitReloadRunnable(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Each run rebuilds the whole portrait layout from scratch.
		activity.setupPortraitLayout();
	}
}
