/*
 * Applies a video quality chosen from the PTZ panel. For stream_mode_1, 3 or 5 it sends a
 * stream-control request (IO control code 800) with that number and the channel index. It persists
 * the number through DeviceInfo.updateDeviceInfo and sets streamType and useMediaCodec. It then
 * copies streamType into the matching entry of MainActivity.deviceList, stops speaking, listening
 * and the live show on the channel, reattaches the monitors and clears streamModeChanged. It
 * differs from StreamModeAltClickListener in the button image and in the deviceList update.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class StreamModeClickListener implements View.OnClickListener {

	StreamModeClickListener(LiveViewActivity liveviewactivity) {
		activity = liveviewactivity;
	}

	public void onClick(View view) {
		// The panel button gets live_quality_alt here; the Alt listener sets live_quality.
		activity.ptzPanelButton.setBackgroundResource(R.drawable.live_quality_alt);
		activity.isPtzPanelOpen = false;
		activity.ptzPanel.setVisibility(View.GONE);
		activity.controlBar.setVisibility(View.VISIBLE);
		// Created on every click, whether or not the id matches a mode.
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
			deviceinfo.updateDeviceInfo(activity.deviceRecord.dbId, activity.deviceRecord.uid,
					activity.deviceRecord.nickName, "", "", "admin", activity.deviceRecord.viewPassword,
					activity.deviceRecord.eventNotification, activity.deviceRecord.channelIndex, 1);
			activity.streamType = 1;
			activity.useMediaCodec = true;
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
		// A linear scan finds the first entry whose uid equals the device's uid ignoring case, and
		// only that entry is updated; with no match nothing changes. Tapping stream_mode_5 gives
		// that entry videoQuality 5. For an unmatched id, the earlier streamType is written again.
		for (int i = 0; i < MainActivity.deviceList.size(); i++)
			if (MainActivity.deviceList.get(i).uid
					.equalsIgnoreCase(activity.deviceRecord.uid)) {
				MainActivity.deviceList.get(i).videoQuality = activity.streamType;
				break;
			}

		// The stop sequence runs for every click, including ids that matched no mode.
		if (activity.camera != null) {
			activity.camera.stopSpeaking(activity.channel);
			activity.camera.stopListening(activity.channel);
			activity.camera.stopShow(activity.channel);
		}
		activity.reattachMonitors();
		// Cleared after reattachMonitors runs.
		activity.streamModeChanged = false;
	}

	final LiveViewActivity activity;
}
