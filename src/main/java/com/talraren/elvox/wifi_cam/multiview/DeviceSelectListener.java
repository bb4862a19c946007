package com.talraren.elvox.wifi_cam.multiview;

/**
 * A slot asks for the device picker: the uid and channel it shows now (null and 0 for an empty
 * slot) and its monitor index.
 */
public abstract interface DeviceSelectListener {

	public abstract void onDeviceSelected(
			String uid, int channel, int monitorIndex);
}
