package com.talraren.elvox.wifi_cam.multiview;

/**
 * Callback with a string and two ints, given when a device is picked.
 */
public abstract interface DeviceSelectListener {

	public abstract void onDeviceSelected(
			String paramString, int paramInt1, int paramInt2);
}
