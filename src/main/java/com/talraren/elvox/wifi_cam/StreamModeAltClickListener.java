/*
 * Applies a video quality chosen from the PTZ panel. For stream_mode_1, 3 or 5 it sends a
 * stream-control request (IO control code 800) with that number and the channel index. It then
 * saves the same number through DeviceInfo.updateDeviceInfo as the final argument, with "admin"
 * and two empty strings in fixed slots, and sets useMediaCodec and streamType. It then stops
 * speaking, listening and the live show on the channel, reattaches the monitors and clears
 * streamModeAltChanged. Unlike StreamModeClickListener, it leaves MainActivity.deviceList
 * untouched.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class StreamModeAltClickListener implements View.OnClickListener {

	StreamModeAltClickListener(LiveViewActivity liveviewactivity) {
		activity = liveviewactivity;
	}

	public void onClick(View view) {
		// The panel button gets live_quality here and live_quality_alt in StreamModeClickListener.
		activity.ptzPanelButton.setBackgroundResource(R.drawable.live_quality);
		activity.isPtzPanelOpen = false;
		activity.ptzPanel.setVisibility(View.GONE);
		activity.controlBar.setVisibility(View.VISIBLE);
		// A DeviceInfo is built on every click, even when the id matches no mode.
		com.talraren.elvox.wifi_cam.DeviceInfo deviceinfo = new com.talraren.elvox.wifi_cam.DeviceInfo(
				activity);
		switch (view.getId()) {
		default:
			break;

		case R.id.stream_mode_1:
			activity.camera
					.sendIOCtrl(
							0,
							800,
							com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
									.parseContent(activity.deviceRecord.channelIndex,
											(byte) 1));
			// The stored quality is the same number sent to the camera, so tapping stream_mode_3
			// stores 3 and sends 3.
			deviceinfo.updateDeviceInfo(activity.deviceRecord.dbId, activity.deviceRecord.uid,
					activity.deviceRecord.nickName, "", "", "admin", activity.deviceRecord.viewPassword,
					activity.deviceRecord.eventNotification, activity.deviceRecord.channelIndex, 1);
			activity.useMediaCodec = true;
			activity.streamType = 1;
			break;

		case R.id.stream_mode_3:
			activity.camera
					.sendIOCtrl(
							0,
							800,
							com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
									.parseContent(activity.deviceRecord.channelIndex,
											(byte) 3));
			deviceinfo.updateDeviceInfo(activity.deviceRecord.dbId, activity.deviceRecord.uid,
					activity.deviceRecord.nickName, "", "", "admin", activity.deviceRecord.viewPassword,
					activity.deviceRecord.eventNotification, activity.deviceRecord.channelIndex, 3);
			activity.useMediaCodec = true;
			activity.streamType = 3;
			break;

		case R.id.stream_mode_5:
			activity.camera
					.sendIOCtrl(
							0,
							800,
							com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
									.parseContent(activity.deviceRecord.channelIndex,
											(byte) 5));
			deviceinfo.updateDeviceInfo(activity.deviceRecord.dbId, activity.deviceRecord.uid,
					activity.deviceRecord.nickName, "", "", "admin", activity.deviceRecord.viewPassword,
					activity.deviceRecord.eventNotification, activity.deviceRecord.channelIndex, 5);
			activity.useMediaCodec = true;
			activity.streamType = 5;
			break;
		}
		// The stop sequence and reattachMonitors run for every click, including ids that matched
		// no mode.
		if (activity.camera != null) {
			activity.camera.stopSpeaking(activity.channel);
			activity.camera.stopListening(activity.channel);
			activity.camera.stopShow(activity.channel);
		}
		activity.reattachMonitors();
		// Cleared only after reattachMonitors has returned.
		activity.streamModeAltChanged = false;
	}

	final LiveViewActivity activity;
}
