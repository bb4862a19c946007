package com.talraren.elvox.wifi_cam;

/**
 * The recording time: ticks cameraEventHandler's timer message (1000) once a second while a
 * recording runs.
 */
class RecordTimerTask implements Runnable {
	final LiveViewActivity activity;

	RecordTimerTask(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cameraEventHandler.sendEmptyMessage(1000);
		// Reposts itself on every run, so it ticks until it is removed from the handler's queue.
		activity.cameraEventHandler.postDelayed(this, 1000);
	}
}
