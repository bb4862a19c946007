/*
 * Handles LiveViewActivity's preset, infrared and alarm buttons. A preset tap stores the preset
 * number in activity.channelIndex and sends IO control type 1090 with a SMsgAVIoctrlGetPresetReq
 * payload for deviceRecord.channelIndex. An infrared or alarm tap rebuilds the layout for the
 * current screen rotation, sends type 1109 or 1102 with 0 or 1, and clears the matching
 * menu-visible flag. A request is sent only while activity.camera is not null.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlGetPresetReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetAlarmRingReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetIRLightReq;

class ControlClickListener implements View.OnClickListener {

	final LiveViewActivity activity;

	ControlClickListener(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// location01 to location04 use preset numbers 0 to 3 in that order. For example,
		// location02 stores 1 and sends 1 as the second request argument.
		case R.id.location01:
			// Without a camera the tap does nothing, and channelIndex keeps its old value.
			if (activity.camera != null) {
				activity.channelIndex = 0;
				activity.camera.sendIOCtrl(0, 1090,
						SMsgAVIoctrlGetPresetReq.parseContent(activity.deviceRecord.channelIndex, 0));
			}
			break;

		case R.id.location02:
			if (activity.camera != null) {
				activity.channelIndex = 1;
				activity.camera.sendIOCtrl(0, 1090,
						SMsgAVIoctrlGetPresetReq.parseContent(activity.deviceRecord.channelIndex, 1));
			}
			break;

		case R.id.location04:
			if (activity.camera != null) {
				activity.channelIndex = 3;
				activity.camera.sendIOCtrl(0, 1090,
						SMsgAVIoctrlGetPresetReq.parseContent(activity.deviceRecord.channelIndex, 3));
			}
			break;

		case R.id.location03:
			if (activity.camera != null) {
				activity.channelIndex = 2;
				activity.camera.sendIOCtrl(0, 1090,
						SMsgAVIoctrlGetPresetReq.parseContent(activity.deviceRecord.channelIndex, 2));
			}

			break;

		case R.id.infrared_0:
			{
				// The layout is rebuilt before the camera check and whatever its result; only the
				// send depends on the camera.
				WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
				Display d = w.getDefaultDisplay();
				int orientation = d.getOrientation();
				
				// ROTATION_0 and ROTATION_180 take the portrait layout, and any other rotation
				// takes the landscape one.
				if(orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180)
				activity.setupPortraitLayout();
				else
				activity.setupLandscapeLayout();
				
				if (activity.camera != null) {
					activity.camera.sendIOCtrl(0, 1109,
							SMsgAVIoctrlSetIRLightReq.parseContent(activity.deviceRecord.channelIndex, 0));
				}
				// Cleared even when nothing was sent, so the menu counts as closed after any tap.
				activity.irMenuVisible = false;
				break;
			}

		case R.id.infrared_1:
			{
				WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
				Display d = w.getDefaultDisplay();
				int orientation = d.getOrientation();
				
				if(orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180)
				activity.setupPortraitLayout();
				else
				activity.setupLandscapeLayout();
				
				if (activity.camera != null) {
					activity.camera.sendIOCtrl(
							0,
							1109,
							SMsgAVIoctrlSetIRLightReq.parseContent(activity.deviceRecord.channelIndex,
									1));
				}
				activity.irMenuVisible = false;
				break;
			}

		// Same steps as the infrared buttons, with type 1102, the SMsgAVIoctrlSetAlarmRingReq
		// payload and alarmMenuVisible.
		case R.id.alarm_0: {
			WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Display d = w.getDefaultDisplay();
			int orientation = d.getOrientation();
			
			if(orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180)
			activity.setupPortraitLayout();
			else
			activity.setupLandscapeLayout();
			
			if (activity.camera != null) {
				activity.camera.sendIOCtrl(0, 1102,
						SMsgAVIoctrlSetAlarmRingReq.parseContent(activity.deviceRecord.channelIndex, 0));
			}
			activity.alarmMenuVisible = false;
			
			break;
		}

		case R.id.alarm_1: {
			WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Display d = w.getDefaultDisplay();
			int orientation = d.getOrientation();
			
			if(orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180)
			activity.setupPortraitLayout();
			else
			activity.setupLandscapeLayout();
			
			if (activity.camera != null) {
				activity.camera.sendIOCtrl(0, 1102,
						SMsgAVIoctrlSetAlarmRingReq.parseContent(activity.deviceRecord.channelIndex, 1));
			}
			activity.alarmMenuVisible = false;
			break;
		}
		}
	}

}
