/*
 * Clears the activity's waitDialog reference once the dialog is cancelled, so a null check on it
 * then finds no dialog.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	final AlarmSettingActivity activity;
	
	DialogCancelListener(AlarmSettingActivity alarmsetactivity){
		this.activity = alarmsetactivity;
	}
	
	public void onCancel(DialogInterface dialog) {
        activity.waitDialog = null;
	}
}
