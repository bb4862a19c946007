/*
 * Runs on the timer thread and only posts a message, because VideoPlayBackHandler shows the
 * controller on its own thread.
 */
package com.talraren.elvox.wifi_cam;

import java.util.TimerTask;

//显示
class ShowControlsTask extends TimerTask {
	ShowControlsTask(VideoPlayBackActivity activity) {
		this.activity=activity;
	}
	final VideoPlayBackActivity activity;
	@Override
	public void run() {
		activity. handler.sendEmptyMessage(286331153);
	}
}
