package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

/**
 * Drops the wait dialog reference on cancel, so the name handler does not dismiss a dialog that is
 * already gone.
 */
class DialogCancelListener2
    implements DialogInterface.OnCancelListener
{
    final EditDeviceActivity activity;

    DialogCancelListener2(EditDeviceActivity paramEditDeviceActivity) {
        this.activity = paramEditDeviceActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.waitDialog = null;
    }
}
