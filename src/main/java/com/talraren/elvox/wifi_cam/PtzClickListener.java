/*
 * Turns taps on the pan, tilt and zoom buttons into PTZ commands and schedules a stop after each
 * tap. Both button sets map to the same command codes: 6 right, 3 left, 1 up, 2 down, 23 zoom in
 * and 24 zoom out. Any other view sends nothing but still reschedules the stop.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Sends a PTZ command with ioctrl type 4097 for the clicked view; 1.5 s later stopTask sends
 * command 0 at the same speed and channel.
 */
class PtzClickListener implements View.OnClickListener {
	final LiveViewActivity activity;
	/**
	 * One PtzStopRunnable is made per listener, so removeCallbacks can find and cancel the stop
	 * posted by an earlier click.
	 */
	private final Runnable stopTask;

	PtzClickListener(LiveViewActivity activity) {
		this.activity = activity;
		this.stopTask = new PtzStopRunnable(activity);
	}

	@Override
	public void onClick(View v) {
        // Every command goes to the activity's channel and carries ptzSpeed and that same channel
        // in its payload; the three middle arguments are always 0.
        switch (v.getId()) {
        case R.id.ptz_right:
            activity.camera.sendIOCtrl(activity.channel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
            		(byte) 6, (byte) activity.ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) activity.channel));
            break;
        case R.id.ptz_left:
            activity.camera.sendIOCtrl(activity.channel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
            		(byte) 3, (byte) activity.ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) activity.channel));
            break;
        case R.id.ptz_up:
            activity.camera.sendIOCtrl(activity.channel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
            		(byte) 1, (byte) activity.ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) activity.channel));
            break;
        case R.id.ptz_down:
            activity.camera.sendIOCtrl(activity.channel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
            		(byte) 2, (byte) activity.ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) activity.channel));
            break;
        case R.id.zoom_in:
        case R.id.zoom_in2:
            activity.camera.sendIOCtrl(activity.channel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
            		(byte) 23, (byte) activity.ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) activity.channel));
            break;
        case R.id.zoom_out:
        case R.id.zoom_out2:
            activity.camera.sendIOCtrl(activity.channel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
            		(byte) 24, (byte) activity.ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) activity.channel));
            break;
        // The second button set, the ids ending in 2, uses the same codes as the first, so either
        // set drives the camera in the same way.
        case R.id.ptz_right2:
            activity.camera.sendIOCtrl(activity.channel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
            		(byte) 6, (byte) activity.ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) activity.channel));
            break;
        case R.id.ptz_left2:
            activity.camera.sendIOCtrl(activity.channel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
            		(byte) 3, (byte) activity.ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) activity.channel));
            break;
        case R.id.ptz_up2:
            activity.camera.sendIOCtrl(activity.channel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
            		(byte) 1, (byte) activity.ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) activity.channel));
            break;
        case R.id.ptz_down2:
            activity.camera.sendIOCtrl(activity.channel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
            		(byte) 2, (byte) activity.ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) activity.channel));
            break;
        default:
            break;
        }
        // Each click moves for about 1.5 s: the stop is posted, not waited for on the main
        // thread, and a later click moves its stop on.
		activity.cameraEventHandler.removeCallbacks(stopTask);
		// Example: a click at t=0 posts the stop for 1500 ms; a second click at t=1000 removes it
		// and posts a new one, so the stop goes out at t=2500.
		activity.cameraEventHandler.postDelayed(stopTask, 1500);
	}
}
