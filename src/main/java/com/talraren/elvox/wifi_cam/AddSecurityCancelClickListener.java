/*
 * Click handler bound to the screen it was built for; a click finishes that activity and sets no
 * result itself.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

/**
 * Cancel of the add-security-device screen: closes it.
 */
class AddSecurityCancelClickListener implements View.OnClickListener {
	final AddDeviceSecurityActivity activity;

	AddSecurityCancelClickListener(AddDeviceSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
