/*
 * A Runnable that, when run, asks the activity to refresh its camera state.
 */
package com.talraren.elvox.wifi_cam;

class DelayedRefreshRunnable implements Runnable {
	final LiveViewActivity activity;

	DelayedRefreshRunnable(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshCameraState();
	}
}
