/*
 * Dismisses the delete confirmation on a click and does nothing else, so the device, the list and
 * the database stay unchanged.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

/**
 * Cancels the device menu's delete.
 */
class DeleteDeviceCancelListener implements DialogInterface.OnClickListener {

	final DeviceMenuActionListener parent;

	DeleteDeviceCancelListener(DeviceMenuActionListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
