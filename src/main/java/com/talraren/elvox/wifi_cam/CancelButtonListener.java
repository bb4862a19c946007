package com.talraren.elvox.wifi_cam;

import android.view.View;

/**
 * Leaves the add-device screen without adding anything.
 */
class CancelButtonListener implements View.OnClickListener {
	final AddDeviceActivity activity;

	CancelButtonListener(AddDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Nothing from the form is kept or stored.
		activity.finish();
	}
}
