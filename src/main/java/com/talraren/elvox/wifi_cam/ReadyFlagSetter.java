/*
 * When run, sets the activity's isOnline flag to true; if it is already true, nothing changes.
 */
package com.talraren.elvox.wifi_cam;

class ReadyFlagSetter implements Runnable {
	final LiveViewActivity activity;

	ReadyFlagSetter(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isOnline)
			activity.isOnline = true;
	}
}
