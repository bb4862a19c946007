/*
 * Restarts video on the activity's current channel, then resumes listening and speaking according
 * to the isListening and isSpeaking flags; with no camera it does nothing.
 */
package com.talraren.elvox.wifi_cam;

class RestartShowRunnable implements Runnable {
	final LiveViewActivity activity;

	RestartShowRunnable(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(activity.camera != null){
			activity.camera.startShow(activity.channel, true, activity.useMediaCodec,true);
			if (activity.isListening) {
				activity.camera.startListening(activity.channel, false);
			}
			if (activity.isSpeaking) {
				activity.camera.startSpeaking(activity.channel);
			}
		}
	}
}
