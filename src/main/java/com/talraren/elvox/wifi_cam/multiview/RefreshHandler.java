/*
 * Redraws the device list through the static adapter for every message, whatever its code or data.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final DeviceListFragment host;

	RefreshHandler(DeviceListFragment fragment) {
		host = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		DeviceListFragment.adapter.notifyDataSetChanged();
		super.handleMessage(msg);
	}
}
