package com.talraren.elvox.wifi_cam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the add-device screen when the broadcast named after AddDeviceActivity arrives.
 */
class DeviceAddedReceiver extends BroadcastReceiver {
	final AddDeviceActivity activity;

	DeviceAddedReceiver(AddDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast this receiver gets closes the screen; the intent itself is not read.
		activity.finish();
	}
}
