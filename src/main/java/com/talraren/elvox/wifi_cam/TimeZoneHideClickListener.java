package com.talraren.elvox.wifi_cam;

import android.view.View;

class  TimeZoneHideClickListener implements View.OnClickListener{
	TimeZoneHideClickListener(TimeZoneActivity activity) {
        this.activity=activity;
	}
	
	final TimeZoneActivity activity;
	
	@Override
	public void onClick(View v) {
		activity.syncTimeSettings(false);
	}
}
