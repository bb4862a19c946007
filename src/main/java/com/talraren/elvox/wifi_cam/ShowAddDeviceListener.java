/*
 * Opens the add-device view on click, but only when the activity's canAddDevice check allows it.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class ShowAddDeviceListener implements View.OnClickListener {
	final MainActivity activity;
	ShowAddDeviceListener (MainActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		if (activity.canAddDevice()) {
			activity.showAddDevice();
		}
	}

}
