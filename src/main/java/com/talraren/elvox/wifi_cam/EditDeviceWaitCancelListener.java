/*
 * When the wait dialog is cancelled, clears the activity's reference so that the 1106 reply
 * handler skips dismissing it later.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class EditDeviceWaitCancelListener
    implements DialogInterface.OnCancelListener
{
    final EditDeviceActivity activity;

    EditDeviceWaitCancelListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.waitDialog = null;
    }
}
