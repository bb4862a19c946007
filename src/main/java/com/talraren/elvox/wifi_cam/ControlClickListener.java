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

		case R.id.DirectionBackBtn:
			if (activity.camera != null) {
				activity.presetIndex = 0;
				activity.camera.sendIOCtrl(0, 1090,
						SMsgAVIoctrlGetPresetReq.parseContent(activity.device.channel, 0));
			}
			break;

		case R.id.DirectionUpBack:
			if (activity.camera != null) {
				activity.presetIndex = 1;
				activity.camera.sendIOCtrl(0, 1090,
						SMsgAVIoctrlGetPresetReq.parseContent(activity.device.channel, 1));
			}
			break;

		case R.id.DirectionFrontBack:
			if (activity.camera != null) {
				activity.presetIndex = 3;
				activity.camera.sendIOCtrl(0, 1090,
						SMsgAVIoctrlGetPresetReq.parseContent(activity.device.channel, 3));
			}
			break;

		case R.id.DirectionDownBack:
			if (activity.camera != null) {
				activity.presetIndex = 2;
				activity.camera.sendIOCtrl(0, 1090,
						SMsgAVIoctrlGetPresetReq.parseContent(activity.device.channel, 2));
			}

			break;

		case R.id.infrared_0:
			{
				WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
				Display d = w.getDefaultDisplay();
				int orientation = d.getOrientation();
				
				if(orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180)
				activity.setupPortraitLayout();
				else
				activity.setupLandscapeLayout();
				
				if (activity.camera != null) {
					activity.camera.sendIOCtrl(0, 1109,
							SMsgAVIoctrlSetIRLightReq.parseContent(activity.device.channel, 0));
				}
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
							SMsgAVIoctrlSetIRLightReq.parseContent(activity.device.channel,
									1));
				}
				activity.irMenuVisible = false;
				break;
			}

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
						SMsgAVIoctrlSetAlarmRingReq.parseContent(activity.device.channel, 0));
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
						SMsgAVIoctrlSetAlarmRingReq.parseContent(activity.device.channel, 1));
			}
			activity.alarmMenuVisible = false;
			break;
		}
		}
	}

}
