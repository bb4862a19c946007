/*
 * Clears the activity's sync state when the progress dialog is cancelled, so a pending
 * ResetTimeoutRunnable later finds no dialog and does nothing.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

//对话框取消事件的监听
class ResetOnCancelListener implements DialogInterface.OnCancelListener{
	ResetOnCancelListener(TimeZoneActivity activity) {
        this.activity=activity;
	}
	final TimeZoneActivity activity;

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.progressDialog = null;
		activity.syncing = false;
		activity.expectedResponses = 0;
		activity.receivedResponses = 0;
	}
}
