package com.talraren.elvox.wifi_cam.multiview;

import android.content.DialogInterface;

/**
 * Dialog button action for the device at a fixed slot index.
 */
class ToggleClickListener implements DialogInterface.OnClickListener {
	final MultiViewFragment host;
	private final int index;

	ToggleClickListener(MultiViewFragment x0, int index) {
		host = x0;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// The last argument is the inverse of whether that uid, uuid and channel are showing now,
		// so each click flips the state.
		host.onDeviceRemoved(
				host.devices[this.index].uid, host.devices[this.index].uuid, this.index,
				!host.isShowing(host.devices[this.index].uid,
						host.devices[this.index].uuid,
						host.channelIndexes[this.index]));
	}
}
