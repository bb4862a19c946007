/*
 * Feeds the add-device list from the activity's searchResults, one row per result showing its UID
 * and name. A row is drawn gray when MainActivity.cameraList already holds a camera with the same
 * UID, case ignored, and black otherwise. Rows reuse recycled views through a holder kept as the
 * view's tag.
 */
package com.talraren.elvox.wifi_cam;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

//添加设备的适配器
class AddDeviceAdapter extends BaseAdapter {
	public AddDeviceAdapter(AddDeviceActivity activity,LayoutInflater inflater ) {
		this.activity=activity;
		this.inflater=inflater;
	}
	final AddDeviceActivity activity;
	@Override
	public int getCount() {
		// Count and items are read live from searchResults, so notifyDataSetChanged is needed
		// after that list changes.
		return activity.searchResults.size();
	}

	@Override
	public Object getItem(int position) {
		return  activity.searchResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 AddDeviceItem item = (AddDeviceItem) getItem(position);
		AddDeviceViewHolder h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.login_item, null);
			h = new AddDeviceViewHolder(this);
			h.uidText = (TextView) convertView
					.findViewById(R.id.UIDText);
			h.nameText = (TextView) convertView
					.findViewById(R.id.nameText);
			convertView.setTag(h);
		} else {
			h = (AddDeviceViewHolder) convertView.getTag();
		}
		
		h.uidText.setText(item.uid);
		h.nameText.setText(item.name);
		// Black is set first because a recycled row may still be gray from its previous item.
		h.uidText.setTextColor(Color.BLACK);
		h.nameText.setTextColor(Color.BLACK);
		for(int i=0;i<MainActivity.cameraList.size();i++){
			if(MainActivity.cameraList.get(i).getUID().equalsIgnoreCase(item.uid)){
				h.uidText.setTextColor(Color.GRAY);
				h.nameText.setTextColor(Color.GRAY);
				break;
			}
		}
		
		return convertView;
	}

	private LayoutInflater inflater;
}
