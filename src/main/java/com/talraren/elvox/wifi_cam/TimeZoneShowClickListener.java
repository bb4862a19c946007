package com.talraren.elvox.wifi_cam;

import android.view.View;

class TimeZoneShowClickListener implements View.OnClickListener{
	TimeZoneShowClickListener(TimeZoneActivity activity) {
		this.activity=activity;
	}
	final TimeZoneActivity activity;

	@Override
	public void onClick(View view) {
		activity.syncTimeSettings(true);
	}
}
