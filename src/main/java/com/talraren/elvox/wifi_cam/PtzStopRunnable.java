package com.talraren.elvox.wifi_cam;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Posted by PtzClickListener 1.5 s after a PTZ command: sends command 0 at the same speed and
 * channel, which stops the movement.
 */
class PtzStopRunnable implements Runnable {
	final LiveViewActivity activity;

	PtzStopRunnable(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Speed and channel are read when this runs, not when it is posted, so any change in
		// between is sent.
		activity.camera.sendIOCtrl(activity.channel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
				(byte) 0, (byte) activity.ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) activity.channel));
	}
}
