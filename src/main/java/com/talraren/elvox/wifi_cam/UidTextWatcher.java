/*
 * After each edit of the watched field, drops the error AddDeviceSecurityActivity holds in
 * errorMessage and blanks its status line.
 */
package com.talraren.elvox.wifi_cam;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error in the status line once the UID is edited.
 */
class UidTextWatcher implements TextWatcher {
	final AddDeviceSecurityActivity activity;

	UidTextWatcher(AddDeviceSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs only when an error is set, so ordinary typing leaves any other status text
		// alone.
		if (activity.errorMessage != null) {
			activity.errorMessage = null;
			activity.statusText.setText("");
		}
	}
}
