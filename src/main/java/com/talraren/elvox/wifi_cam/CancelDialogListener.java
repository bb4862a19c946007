/*
 * Negative button of the device-password prompt. Pressing it only closes the prompt, so the device
 * stays offline and still needs a password.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
	 final DeviceItemClickListener parent;

	CancelDialogListener(DeviceItemClickListener deviceItemClickListener) {
		this.parent = deviceItemClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		  dialog.dismiss();
	}

}
