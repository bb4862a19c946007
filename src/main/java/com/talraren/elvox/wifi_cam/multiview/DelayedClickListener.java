/*
 * Back button handler: closes the device list only once the startup delay has enabled clicks, and
 * disables them again after every click.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.view.View;

import com.talraren.elvox.wifi_cam.util.LogUtil;

class DelayedClickListener implements View.OnClickListener {
	final DeviceListFragment host;

	DelayedClickListener(DeviceListFragment fragment) {
		host = fragment;
	}

	@Override
	public void onClick(View v) {
		if (host.clickEnabled)
			host.hideFragment();
		else
			LogUtil.logD(host.getActivity(), "先别按，等等");
		host.clickEnabled = false;
	}
}
