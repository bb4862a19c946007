/*
 * Confirms leaving: it closes the dialog and posts MoveTaskToBackRunnable to the UI thread. When
 * any camera is listed, it also moves the task back directly.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	ExitDialogListener(MainActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.runOnUiThread(new MoveTaskToBackRunnable(this));
		if (MainActivity.cameraList.size() > 0)
			activity.moveTaskToBack(true);
	}

}
