/*
 * Runs on the list view after a deletion: once no device is left it hides the edit button and
 * shows the empty message.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.view.View;

import com.talraren.elvox.wifi_cam.MainActivity;

class UpdateEmptyViewTask implements Runnable {
	final DeviceAdapter adapter;

	UpdateEmptyViewTask(final DeviceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		if (MainActivity.deviceList.size() == 0) {
			adapter.host.toggleButton.setVisibility(View.GONE);
			adapter.host.emptyText.setVisibility(View.VISIBLE);
		} else if (MainActivity.deviceList.size() < 4) {
			adapter.host.bottomBar.getVisibility();
		}
	}
}
