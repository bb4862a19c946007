/*
 * Flips a view between on and off by keeping the string tag "true" or "false" and swapping the
 * background drawable.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class ToggleBackgroundClickListener implements View.OnClickListener {

	final AlarmSettingActivity activity;
	
	ToggleBackgroundClickListener(AlarmSettingActivity alarmsetactivity){
		this.activity = alarmsetactivity;
	}
	
	public void onClick(View v) {
        // The tag must be set before the first click, or toString fails on null. Any tag other
        // than "true" counts as off.
        String oldTag = v.getTag().toString();
        if (oldTag.equals("true")) {
        	v.setTag("false");
        	v.setBackgroundResource(R.drawable.alarm_chip_off);
        } else {
        	v.setTag("true");
        	v.setBackgroundResource(R.drawable.alarm_chip_on);
        }
	}
}
