/*
 * Runs a LAN search and fills the activity's shared result list with one entry per device found,
 * each holding its UID, IP and port.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

class SearchLanClickListener implements View.OnClickListener {
	private final AddDeviceAdapter myAddDeviceAdapter;
	final SearchClickListener parent;
	SearchLanClickListener( SearchClickListener searchClickListener, AddDeviceAdapter myAddDeviceAdapter) {
		this.parent = searchClickListener;
		this.myAddDeviceAdapter=myAddDeviceAdapter;
	}

	@Override
	public void onClick(View v) {
		// Cleared first so each search replaces earlier results. The adapter is notified even when
		// nothing is found, so the list empties.
		parent.activity.searchResults.clear(); 
		st_LanSearchInfo[] info = Camera.SearchLAN();
		if (info != null && info.length > 0) {
			for (st_LanSearchInfo lanInfo : info) {
				// trim drops leading and trailing characters at or below a space, NUL included,
				// from the byte fields.
				parent.activity.searchResults.add(new AddDeviceItem(parent.activity,
						(new String(lanInfo.UID)).trim(), (new String(lanInfo.IP)).trim(),
						lanInfo.port));
			}
		}
		myAddDeviceAdapter.notifyDataSetChanged();
		
	}

}
