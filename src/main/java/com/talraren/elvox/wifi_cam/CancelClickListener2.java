package com.talraren.elvox.wifi_cam;

import android.view.View;

/**
 * Cancel of the add-security-device screen: closes it.
 */
class CancelClickListener2 implements View.OnClickListener {
	final AddDeviceSecurityActivity activity;

	CancelClickListener2(AddDeviceSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
