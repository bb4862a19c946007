package com.talraren.elvox.wifi_cam.multiview;

import android.content.DialogInterface;

/**
 * Dialog button action for the device at a fixed slot index.
 */
class ToggleClickListener implements DialogInterface.OnClickListener {
	final MultiViewFragment host;
	private final int index;

	ToggleClickListener(MultiViewFragment fragment, int index) {
		host = fragment;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The stream is stopped unless another slot shows the same uid, uuid and channel.
		host.onDeviceRemoved(
				host.devices[this.index].uid, host.devices[this.index].uuid, this.index,
				!host.hasDuplicateDevice(host.devices[this.index].uid,
						host.devices[this.index].uuid,
						host.channelIndexes[this.index]));
	}
}
