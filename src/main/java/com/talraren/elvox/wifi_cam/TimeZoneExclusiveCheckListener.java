/*
 * Turns localClockSwitch off whenever the watched switch turns on, and does nothing when it turns
 * off; LocalClockCheckListener does the reverse for the NTP switch.
 */
package com.talraren.elvox.wifi_cam;

import android.widget.CompoundButton;

class TimeZoneExclusiveCheckListener implements CompoundButton.OnCheckedChangeListener {
	TimeZoneExclusiveCheckListener(TimeZoneActivity  activity) {
		this.activity=activity;
	}
	
	final TimeZoneActivity  activity;
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	if (isChecked) {
            		activity.localClockSwitch.setChecked(false);
        	}
    	}
}
