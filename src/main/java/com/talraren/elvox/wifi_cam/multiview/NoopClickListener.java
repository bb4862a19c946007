package com.talraren.elvox.wifi_cam.multiview;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog; onClick does nothing.
 */
class NoopClickListener implements DialogInterface.OnClickListener {
	final MultiViewFragment host;

	NoopClickListener(MultiViewFragment x0) {
		host = x0;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
