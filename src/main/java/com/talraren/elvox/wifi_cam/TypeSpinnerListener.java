package com.talraren.elvox.wifi_cam;

import android.view.View;
import android.widget.AdapterView;

/**
 * Records the chosen device type. The password row shows only for a keypad, as on the edit
 * screen (add_device_security_types lists the types in the order of their labels).
 */
class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {
	/** Position of the keypad in add_device_security_types. */
	static final int KEYPAD = 5;

	final AddDeviceSecurityActivity activity;

	TypeSpinnerListener(AddDeviceSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner position is stored as the mode itself, so the entries' order must match the
		// mode numbers.
		activity.securityMode = position;
		// GONE rather than INVISIBLE, so the hidden row takes no space.
		activity.passwordLayout.setVisibility(position == KEYPAD ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
