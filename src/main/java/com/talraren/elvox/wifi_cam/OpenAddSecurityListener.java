package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the add-security-device screen for the camera of the security screen, for a result. The
 * new device takes the next index: the number the screen lists.
 */
class OpenAddSecurityListener implements View.OnClickListener {
	final MainActivitySecurity activity;

	OpenAddSecurityListener(MainActivitySecurity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bundle extras = new Bundle();
		extras.putString("dev_uuid", activity.devUuid);
		extras.putString("dev_uid", activity.devUid);
		// The list size is the next index: with three nodes listed, the new one gets 3.
		extras.putInt("NeoDevNodeInfo_nIndex", activity.camera.securityNodes.size());
		Intent intent = new Intent();
		intent.setClass(activity, AddDeviceSecurityActivity.class);
		intent.putExtras(extras);
		// Request code 0. The result's extras are the ones OkClickListener sets.
		activity.startActivityForResult(intent, 0);
	}
}
