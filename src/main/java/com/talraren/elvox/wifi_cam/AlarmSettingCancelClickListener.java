/*
 * Cancel click that closes the alarm settings screen through closeAndSaveSettings(false) and sends
 * nothing to the camera, whereas the save listener passes true.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class AlarmSettingCancelClickListener implements View.OnClickListener {
	
	final AlarmSettingActivity activity;
	
	AlarmSettingCancelClickListener(AlarmSettingActivity alarmsetactivity){
		this.activity = alarmsetactivity;
	}
	
	public void onClick(View v) {
        activity.closeAndSaveSettings(false);
	}
}
