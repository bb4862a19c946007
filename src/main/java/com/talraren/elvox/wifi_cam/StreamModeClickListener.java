package com.talraren.elvox.wifi_cam;

import android.view.View;

/**
 * Applies the chosen stream mode: sends it to the camera, stores it, mirrors it in the shared
 * device list, then stops the current session.
 */
class StreamModeClickListener implements View.OnClickListener {

	StreamModeClickListener(LiveViewActivity liveviewactivity) {
		activity = liveviewactivity;
	}

	public void onClick(View view) {
		activity.streamModeButton.setBackgroundResource(0x7f0200cb);
		activity.streamPanelShown = false;
		activity.streamPanel.setVisibility(8);
		activity.controlPanel.setVisibility(0);
		// The helper is created before the switch even though only the matched cases use it.
		com.talraren.elvox.wifi_cam.DeviceInfo deviceinfo = new com.talraren.elvox.wifi_cam.DeviceInfo(
				activity);
		switch (view.getId()) {
		// An unknown view id skips the send and save, yet the panel is still hidden and the
		// session still stopped below.
		default:
			break;

		case 2131362051:
			// camera is used here without a null check, unlike the stop block further down.
			activity.camera
					.sendIOCtrl(
							0,
							800,
							com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
									.parseContent(activity.deviceInfo.channelIndex,
											(byte) 1));
			// Stores the same mode value just sent to the camera, so the saved record and the
			// device stay in step.
			deviceinfo.save(activity.deviceInfo.dbId, activity.deviceInfo.uid,
					activity.deviceInfo.nickName, "", "", "admin", activity.deviceInfo.viewPassword,
					activity.deviceInfo.eventNotification, activity.deviceInfo.channelIndex, 1);
			activity.streamMode = 1;
			activity.audioEnabled = true;
			break;

		case 2131362052:
			activity.camera
					.sendIOCtrl(
							0,
							800,
							com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
									.parseContent(activity.deviceInfo.channelIndex,
											(byte) 3));
			deviceinfo.save(activity.deviceInfo.dbId, activity.deviceInfo.uid,
					activity.deviceInfo.nickName, "", "", "admin", activity.deviceInfo.viewPassword,
					activity.deviceInfo.eventNotification, activity.deviceInfo.channelIndex, 3);
			activity.audioEnabled = true;
			activity.streamMode = 3;
			break;

		case 2131362053:
			activity.camera
					.sendIOCtrl(
							0,
							800,
							com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
									.parseContent(activity.deviceInfo.channelIndex,
											(byte) 5));
			deviceinfo.save(activity.deviceInfo.dbId, activity.deviceInfo.uid,
					activity.deviceInfo.nickName, "", "", "admin", activity.deviceInfo.viewPassword,
					activity.deviceInfo.eventNotification, activity.deviceInfo.channelIndex, 5);
			activity.audioEnabled = true;
			activity.streamMode = 5;
			break;
		}
		// Updates only the first entry whose UID matches case-insensitively.
		for (int i = 0; i < MainActivity.deviceList.size(); i++)
			if (MainActivity.deviceList.get(i).uid
					.equalsIgnoreCase(activity.deviceInfo.uid)) {
				MainActivity.deviceList.get(i).streamMode = activity.streamMode;
				break;
			}

		// Speaking, listening and video are all stopped so the next start picks up the new mode.
		if (activity.camera != null) {
			activity.camera.stopSpeaking(activity.channel);
			activity.camera.stopListening(activity.channel);
			activity.camera.stopShow(activity.channel);
		}
		activity.refreshControls();
		// Cleared after refreshControls runs.
		activity.streamModeChanged = false;
	}

	final LiveViewActivity activity;
}
