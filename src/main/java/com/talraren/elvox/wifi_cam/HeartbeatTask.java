package com.talraren.elvox.wifi_cam;

class HeartbeatTask implements Runnable {
	final LiveViewActivity activity;

	HeartbeatTask(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cameraEventHandler.sendEmptyMessage(1000);
		activity.cameraEventHandler.postDelayed(this, 1000);
	}
}
