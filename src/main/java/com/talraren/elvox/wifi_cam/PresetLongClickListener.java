/*
 * Handles long presses on the four preset location buttons of the live view: each sends the camera
 * a preset request for the current device channel, using slots 0 to 3 for location01 to
 * location04, then shows a toast.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

import com.tutk.IOTC.AVIOCTRLDEFs;

class PresetLongClickListener implements View.OnLongClickListener{
	final LiveViewActivity activity;

	PresetLongClickListener(LiveViewActivity activity){
		this.activity = activity;
	}


	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.location01:
            // No request is sent while the live view has no camera, but the toast below still
            // appears.
            if (this.activity.camera != null) {
                this.activity.camera.sendIOCtrl(0, 1088, AVIOCTRLDEFs.SMsgAVIoctrlGetPresetReq.parseContent(this.activity.deviceRecord.channelIndex, 0));
            }
            break;
			
		case R.id.location02:
            if (this.activity.camera != null) {
                this.activity.camera.sendIOCtrl(0, 1088, AVIOCTRLDEFs.SMsgAVIoctrlGetPresetReq.parseContent(this.activity.deviceRecord.channelIndex, 1));
            }
            break;
			
		case R.id.location03:
            if (this.activity.camera != null) {
                this.activity.camera.sendIOCtrl(0, 1088, AVIOCTRLDEFs.SMsgAVIoctrlGetPresetReq.parseContent(this.activity.deviceRecord.channelIndex, 2));
            }
            break;
			
		case R.id.location04:
            if (this.activity.camera != null) {
                this.activity.camera.sendIOCtrl(0, 1088, AVIOCTRLDEFs.SMsgAVIoctrlGetPresetReq.parseContent(this.activity.deviceRecord.channelIndex, 3));
            }
            break;
			
		// Other views send nothing but still reach the toast and return true, which consumes the
		// press.
		default:
			break;
		}
		LiveViewActivity.showToastStatic(this.activity, this.activity.getString(R.string.preset_saved));
		return true;
	}
}
