package com.talraren.elvox.wifi_cam;

import android.view.View;

class TimeZoneSaveClickListener implements View.OnClickListener{
	TimeZoneSaveClickListener(TimeZoneActivity activity) {
		this.activity=activity;
	}
	final TimeZoneActivity activity;

	@Override
	public void onClick(View view) {
		// true is the save path; the cancel button calls the same method with false.
		activity.syncTimeSettings(true);
	}
}
