package com.talraren.elvox.wifi_cam;

class HeartbeatTask implements Runnable {
	final LiveViewActivity activity;

	HeartbeatTask(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.timerHandler.sendEmptyMessage(1000);
		activity.timerHandler.postDelayed(this, 1000);
	}
}
