/*
 * Closes the device list after hideFragment's animation by popping the back stack and hiding the
 * container; a NullPointerException there is logged, and busy is cleared either way.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.view.View;

import com.talraren.elvox.wifi_cam.MultiViewActivity;

class PopBackTask implements Runnable {
	final DeviceListFragment host;

	PopBackTask(DeviceListFragment fragment) {
		host = fragment;
	}

	@Override
	public void run() {
		try {
			host.getFragmentManager().popBackStack();
			MultiViewActivity.listContainer.setVisibility(View.GONE);
		} catch (NullPointerException localNullPointerException) {
			localNullPointerException.printStackTrace();
		}
		MultiViewFragment.busy = false;
	}
}
