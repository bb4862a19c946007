/*
 * Sends empty message 0 to temperatureHandler, then reposts itself on that handler, so it repeats
 * every 5 seconds for as long as it stays posted.
 */
package com.talraren.elvox.wifi_cam;

class TemperatureRefreshRunnable implements Runnable {
	final LiveViewActivity activity;

	TemperatureRefreshRunnable(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.temperatureHandler.sendEmptyMessage(0);
		activity.temperatureHandler.postDelayed(this, 5000L);
	}
}
