package com.talraren.elvox.wifi_cam;

import android.view.View;

class ToggleBackgroundClickListener implements View.OnClickListener {

	final AlarmSettingActivity activity;
	
	ToggleBackgroundClickListener(AlarmSettingActivity alarmsetactivity){
		this.activity = alarmsetactivity;
	}
	
	public void onClick(View v) {
        // The view tag holds the state as the string "true" or "false". A null tag throws here.
        String oldTag = v.getTag().toString();
        // Each click flips the tag and swaps the background to match.
        if (oldTag.equals("true")) {
        	v.setTag("false");
        	v.setBackgroundResource(2130837722);
        } else {
        	v.setTag("true");
        	v.setBackgroundResource(2130837723);
        }
	}
}
