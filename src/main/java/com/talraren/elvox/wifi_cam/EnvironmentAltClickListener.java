/*
 * Closes the sensor panel and shows the control bar again, then sends a set-environment request
 * (IO control code 864) with the device's channel index and the value for the tapped button. It
 * matches EnvironmentClickListener in every step except the background image given to the panel
 * button.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class EnvironmentAltClickListener implements View.OnClickListener {

	EnvironmentAltClickListener(LiveViewActivity liveviewactivity) {
		activity = liveviewactivity;
	}

	public void onClick(View view) {
		// This listener sets live_environment and EnvironmentClickListener sets
		// live_environment_alt, so the button image depends on which listener is attached.
		activity.sensorPanelButton.setBackgroundResource(R.drawable.live_environment);
		activity.isSensorPanelOpen = false;
		activity.sensorPanel.setVisibility(View.GONE);
		activity.controlBar.setVisibility(View.VISIBLE);
		// The ids and values match EnvironmentClickListener: environment_0 sends 0 and
		// environment_1 sends 1.
		switch (view.getId()) {
		// Any other view id only closes the panel and sends no request.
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
