/*
 * Holds the two text views of a slot's bar, found once in the constructor, and rewrites them from
 * a DeviceInfo2 on each ChangeStatusBar call. InitStatusBar is that same call with no Monitor.
 */
package com.talraren.elvox.wifi_cam.view;

import android.view.View;
import android.widget.TextView;

import com.talraren.elvox.wifi_cam.DeviceInfo2;
import com.talraren.elvox.wifi_cam.R;
import com.talraren.elvox.wifi_cam.multiview.MultiViewFragment;
import com.tutk.IOTC.Monitor;

/**
 * The bar above a multi-view slot: the camera's name and status, blank for an empty slot.
 */
public class MultiViewStatusBar {
	private final TextView nameText;
	private final TextView statusText;

	public MultiViewStatusBar(View bar) {
		nameText = (TextView) bar.findViewById(R.id.multi_status_name);
		statusText = (TextView) bar.findViewById(R.id.multi_status_text);
	}

	public void InitStatusBar(int monitorIndex, DeviceInfo2 device, MultiViewFragment fragment) {
		ChangeStatusBar(monitorIndex, device, null);
	}

	/**
	 * Only device is read, and a null device blanks both fields. monitorIndex and monitor do not
	 * affect the text.
	 */
	public void ChangeStatusBar(int monitorIndex, DeviceInfo2 device, Monitor monitor) {
		nameText.setText(device == null ? "" : device.nickName);
		statusText.setText(device == null ? "" : device.connectionStatus);
	}
}
