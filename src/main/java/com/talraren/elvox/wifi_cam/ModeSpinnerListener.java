/*
 * Copies the picked spinner position into the add-security screen's securityLevel; when nothing is
 * selected, the last value stays.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;
import android.widget.AdapterView;

/**
 * Records the chosen security mode (24 hours, home, away, off).
 */
class ModeSpinnerListener implements AdapterView.OnItemSelectedListener {
	final AddDeviceSecurityActivity activity;

	ModeSpinnerListener(AddDeviceSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The raw position is the level, so reordering the spinner's entries changes what each
		// level means.
		activity.securityLevel = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
