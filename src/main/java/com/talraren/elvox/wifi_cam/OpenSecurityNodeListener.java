package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the edit screen of the security device tapped in the security screen's list, with the
 * node's extras and the camera it belongs to.
 */
class OpenSecurityNodeListener implements AdapterView.OnItemClickListener {
	final MainActivitySecurity activity;

	OpenSecurityNodeListener(MainActivitySecurity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(activity, EditDeviceSecurityActivity.class);
		// The row position indexes securityNodes, so the list must show the nodes in that order.
		// dev_uuid and dev_uid are put after the node's extras and overwrite any same keys.
		intent.putExtras(activity.camera.securityNodes.get(position));
		intent.putExtra("dev_uuid", activity.devUuid);
		intent.putExtra("dev_uid", activity.devUid);
		activity.startActivity(intent);
	}
}
