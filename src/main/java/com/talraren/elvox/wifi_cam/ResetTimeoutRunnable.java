/*
 * Acts as the timeout for a time-settings sync. Only if a sync is still running and its dialog is
 * still shown does it close the dialog, zero the counters and show a timeout toast. After a
 * finished or cancelled sync, it does nothing.
 */
package com.talraren.elvox.wifi_cam;

import android.widget.Toast;

class ResetTimeoutRunnable implements Runnable{
	ResetTimeoutRunnable(TimeZoneActivity activity) {
        this.activity=activity;
	}

	final TimeZoneActivity activity;
	@Override
	public void run() {
		if (activity.progressDialog != null && activity.syncing) {
			 activity.progressDialog.dismiss();
			 activity.progressDialog = null;
			 activity.syncing = false;
			 activity.expectedResponses = 0;
			 activity.receivedResponses = 0;
	        Toast.makeText( activity,  activity.getText(R.string.request_timeout), Toast.LENGTH_SHORT).show();
		}
		
	}
}
