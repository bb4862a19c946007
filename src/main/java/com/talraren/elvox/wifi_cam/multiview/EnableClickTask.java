/*
 * Posted 500 ms after the device list view is created; enables the back button.
 */
package com.talraren.elvox.wifi_cam.multiview;

class EnableClickTask implements Runnable {
	final DeviceListFragment host;

	EnableClickTask(DeviceListFragment fragment) {
		host = fragment;
	}

	@Override
	public void run() {
		host.clickEnabled = true;
	}
}
