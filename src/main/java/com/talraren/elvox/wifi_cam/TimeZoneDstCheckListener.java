/*
 * Mirrors the daylight-saving switch into daylightFlag as 1 or 0, the value TimeZoneHandler reads
 * when formatting the device time.
 */
package com.talraren.elvox.wifi_cam;

import android.widget.CompoundButton;

class TimeZoneDstCheckListener implements CompoundButton.OnCheckedChangeListener {
	TimeZoneDstCheckListener(TimeZoneActivity activity) {
		this.activity=activity;
	}
	final TimeZoneActivity activity;
	@Override
	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if(isChecked){
				activity.daylightFlag = 1;
			}else{
				activity.daylightFlag = 0;
			}
	}
}
