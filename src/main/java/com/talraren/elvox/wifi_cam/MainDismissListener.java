/*
 * Dialog button handler built with the activity; a press only closes the dialog.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	MainDismissListener(MainActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}

}
