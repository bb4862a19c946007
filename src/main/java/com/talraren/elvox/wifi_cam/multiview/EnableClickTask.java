package com.talraren.elvox.wifi_cam.multiview;

class EnableClickTask implements Runnable {
	final DeviceListFragment host;

	EnableClickTask(DeviceListFragment x0) {
		host = x0;
	}

	@Override
	public void run() {
		host.clickEnabled = true;
	}
}
