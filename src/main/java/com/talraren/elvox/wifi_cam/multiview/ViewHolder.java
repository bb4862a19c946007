/*
 * Caches one device row's views; DeviceAdapter.getView stores it in the row's tag when inflating
 * and reads it back when the row is reused.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder {
	final DeviceAdapter adapter;
	public TextView nameText;
	RelativeLayout	container;
	public ImageView	thumbnail;
	public TextView		uidText;
	public TextView		statusText;
	public TextView		countText;
	public ImageView	deleteButton;
	public FrameLayout	overlayLayout;

	public ViewHolder(DeviceAdapter adapter) {
		this.adapter = adapter;
	}
}
