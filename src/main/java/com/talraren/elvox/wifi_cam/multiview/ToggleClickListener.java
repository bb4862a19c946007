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
		// The stream is stopped unless another slot shows the same uid, uuid and channel.
		host.onDeviceRemoved(
				host.devices[this.index].uid, host.devices[this.index].uuid, this.index,
				!host.hasDuplicateDevice(host.devices[this.index].uid,
						host.devices[this.index].uuid,
						host.channelIndexes[this.index]));
	}
}
