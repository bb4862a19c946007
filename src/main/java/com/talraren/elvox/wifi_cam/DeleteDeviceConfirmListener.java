package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

/**
 * Confirms the device menu's delete: the selected camera leaves the list and the database.
 */
class DeleteDeviceConfirmListener implements DialogInterface.OnClickListener {

	final DeviceMenuActionListener parent;

	DeleteDeviceConfirmListener(DeviceMenuActionListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The device is looked up when the user confirms; one no longer in the list gives -1, and
		// then only the list refreshes.
		int position = MainActivity.deviceList.indexOf(parent.activity.selectedDevice);
		if (position >= 0) {
			parent.activity.deleteDevice(position);
		}
		parent.activity.refreshDeviceList();
	}
}
