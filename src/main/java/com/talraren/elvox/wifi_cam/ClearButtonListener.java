package com.talraren.elvox.wifi_cam;

import android.view.View;

/**
 * Empties the UID, password and name fields of the add-device form.
 */
class ClearButtonListener implements View.OnClickListener {
	final AddDeviceActivity activity;

	ClearButtonListener(AddDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only the three fields are cleared; nothing stored changes.
		activity.uidInput.setText("");
		activity.passwordInput.setText("");
		activity.deviceNameInput.setText("");
	}
}
