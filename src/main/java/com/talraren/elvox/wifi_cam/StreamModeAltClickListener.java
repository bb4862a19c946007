package com.talraren.elvox.wifi_cam;

import android.view.View;

/**
 * Same flow as StreamModeClickListener with a different button background; it neither updates
 * MainActivity.deviceList nor touches streamModeChanged.
 */
class StreamModeAltClickListener implements View.OnClickListener {

	StreamModeAltClickListener(LiveViewActivity liveviewactivity) {
		activity = liveviewactivity;
	}

	public void onClick(View view) {
		activity.streamModeButton.setBackgroundResource(0x7f0200cc);
		activity.streamPanelShown = false;
		activity.streamPanel.setVisibility(8);
		activity.controlPanel.setVisibility(0);
		com.talraren.elvox.wifi_cam.DeviceInfo deviceinfo = new com.talraren.elvox.wifi_cam.DeviceInfo(
				activity);
		// The ids match those in StreamModeClickListener and map to the same mode values 1, 3 and
		// 5.
		switch (view.getId()) {
		default:
			break;

		case 2131362051:
			activity.camera
					.sendIOCtrl(
							0,
							800,
							com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
									.parseContent(activity.deviceInfo.channelIndex,
											(byte) 1));
			// Saves the mode alongside the unchanged device fields from deviceInfo.
			deviceinfo.save(activity.deviceInfo.dbId, activity.deviceInfo.uid,
					activity.deviceInfo.nickName, "", "", "admin", activity.deviceInfo.viewPassword,
					activity.deviceInfo.eventNotification, activity.deviceInfo.channelIndex, 1);
			activity.audioEnabled = true;
			activity.streamMode = 1;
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
		// Stopping every stream makes the new mode take effect on the next start.
		if (activity.camera != null) {
			activity.camera.stopSpeaking(activity.channel);
			activity.camera.stopListening(activity.channel);
			activity.camera.stopShow(activity.channel);
		}
		activity.refreshControls();
		// Only the alternate flag is reset here.
		activity.streamModeAltChanged = false;
	}

	final LiveViewActivity activity;
}
