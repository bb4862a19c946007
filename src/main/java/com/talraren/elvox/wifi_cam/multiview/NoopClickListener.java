/*
 * Dialog button listener whose click does nothing; the host reference is only stored.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.content.DialogInterface;

class NoopClickListener implements DialogInterface.OnClickListener {
	final MultiViewFragment host;

	NoopClickListener(MultiViewFragment fragment) {
		host = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
