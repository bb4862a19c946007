/*
 * Confirm button handler that closes its dialog first and then runs the activity's clearList.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class ClearListListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	ClearListListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.clearList();
	}

}
