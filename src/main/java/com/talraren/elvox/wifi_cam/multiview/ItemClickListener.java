/*
 * Handles a tap on a device row: the row's device goes to replaceMonitor for channel 0 of the slot
 * at monitorIndex, in place of the uid and channel that slot showed. The host must be attached,
 * since its listener is cleared on detach. With MultiViewActivity.keepDeviceList set the panel
 * stays open; otherwise it is popped, its container hidden and MultiViewFragment.busy cleared.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.view.View;
import android.widget.AdapterView;

import com.talraren.elvox.wifi_cam.MainActivity;
import com.talraren.elvox.wifi_cam.MultiViewActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final DeviceListFragment host;

	ItemClickListener(DeviceListFragment fragment) {
		host = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		host.listener.replaceMonitor(
				MainActivity.deviceList.get(position).uid,
				MainActivity.deviceList.get(position).uuid,
				MainActivity.deviceList.get(position).nickName,
				MainActivity.deviceList.get(position).connectionStatus,
				MainActivity.deviceList.get(position).viewAccount,
				MainActivity.deviceList.get(position).viewPassword,
				DeviceListFragment.originalUid,
				DeviceListFragment.originalChannel,
				0,
				DeviceListFragment.monitorIndex);
		if (MultiViewActivity.keepDeviceList)
			MultiViewActivity.keepDeviceList = true;
		else {
			host.getFragmentManager().popBackStack();
			MultiViewActivity.listContainer.setVisibility(View.GONE);
			MultiViewFragment.busy = false;
		}
	}
}
