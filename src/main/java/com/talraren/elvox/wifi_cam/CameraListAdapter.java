/*
 * Adapts the shared MainActivity.deviceList to list rows and reads it again on every call, so the
 * rows follow its current contents. getCount, getItem and getView agree that the position after
 * the last device is the add-camera row, and getItem marks it with a null item.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the device list: each camera's thumbnail, name and status, then one row that adds a
 * camera.
 */
class CameraListAdapter extends BaseAdapter {

	final MainActivity activity;

	CameraListAdapter(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The extra row is for adding a camera, so an empty list gives a count of 1, and position
		// 0 is that row.
		return MainActivity.deviceList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < MainActivity.deviceList.size() ? MainActivity.deviceList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.camera_row, parent, false);
		}
		ImageView thumbnail = (ImageView) view.findViewById(R.id.camera_thumbnail);
		TextView name = (TextView) view.findViewById(R.id.camera_name);
		TextView status = (TextView) view.findViewById(R.id.camera_status);
		DeviceInfo2 device = (DeviceInfo2) getItem(position);
		// A null item means the trailing add row. A recycled view may have been a camera row, so
		// every field is set again here.
		if (device == null) {
			thumbnail.setVisibility(View.GONE);
			name.setText(R.string.add_camera_row);
			status.setText("");
		} else {
			thumbnail.setVisibility(View.VISIBLE);
			if (device.snapshot != null) {
				thumbnail.setImageBitmap(device.snapshot);
			} else {
				thumbnail.setImageResource(R.drawable.camera_placeholder);
			}
			name.setText(device.nickName);
			status.setText(device.connectionStatus);
		}
		return view;
	}
}
