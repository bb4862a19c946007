/*
 * Row delete button handler that keeps the row position given at bind time and has the adapter
 * delete that device.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final DeviceAdapter adapter;
	private final int position;

	DeleteClickListener(final DeviceAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {
		this.adapter.deleteDevice(this.position);
	}
}
