/*
 * Calls the activity's syncTimeSettings with false on click; TimeZoneSaveClickListener makes the
 * same call with true.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class  TimeZoneCancelClickListener implements View.OnClickListener{
	TimeZoneCancelClickListener(TimeZoneActivity activity) {
        this.activity=activity;
	}
	
	final TimeZoneActivity activity;
	
	@Override
	public void onClick(View v) {
		activity.syncTimeSettings(false);
	}
}
