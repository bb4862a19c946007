/*
 * Closes the sensor panel and shows the control bar again, then sends a set-environment request
 * (IO control code 864) with the device's channel index and 0 or 1 for the tapped button. The
 * panel button gets the live_environment_alt image.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class EnvironmentClickListener implements View.OnClickListener {

	EnvironmentClickListener(LiveViewActivity liveviewactivity) {
		activity = liveviewactivity;
	}

	public void onClick(View view) {
		activity.sensorPanelButton.setBackgroundResource(R.drawable.live_environment_alt);
		activity.isSensorPanelOpen = false;
		activity.sensorPanel.setVisibility(View.GONE);
		activity.controlBar.setVisibility(View.VISIBLE);
		// Only the environment_0 and environment_1 ids send a request; any other id just closes
		// the panel.
		switch (view.getId()) {
		default:
			break;

		case R.id.environment_0:
			activity.camera
					.sendIOCtrl(
							0,
							864,
							com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq
									.parseContent(activity.deviceRecord.channelIndex,
											(byte) 0));
			break;

		case R.id.environment_1:
			activity.camera
					.sendIOCtrl(
							0,
							864,
							com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq
									.parseContent(activity.deviceRecord.channelIndex,
											(byte) 1));
			break;
		}
	}

	final LiveViewActivity activity;
}
