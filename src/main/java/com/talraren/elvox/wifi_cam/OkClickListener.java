package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.view.View;

/**
 * OK of the add-security-device screen. Without a UID it shows the error in the status line;
 * otherwise it closes the screen with RESULT_OK.
 */
class OkClickListener implements View.OnClickListener {
	final AddDeviceSecurityActivity activity;

	OkClickListener(AddDeviceSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.uidEditText.getText().toString().trim().length() == 0) {
			activity.errorMessage = activity.getText(R.string.alert_input_uid).toString();
			activity.statusText.setText(activity.errorMessage);
			return;
		}
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
