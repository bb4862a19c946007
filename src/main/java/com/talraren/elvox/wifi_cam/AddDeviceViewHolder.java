/*
 * Caches one add-device row's UID and name text views so recycled rows skip findViewById.
 */
package com.talraren.elvox.wifi_cam;

import android.widget.TextView;

public final class AddDeviceViewHolder {
	public AddDeviceViewHolder(AddDeviceAdapter adapter) {
		this.adapter=adapter;
	}
	final AddDeviceAdapter adapter; 
	public TextView uidText;
	public TextView nameText;
}
