package com.talraren.elvox.wifi_cam;

import android.view.View;

/**
 * Forwards a "disable" button tap to the same handler, with false.
 */
class DisableClickListener2
    implements View.OnClickListener
{
    final EditDeviceActivity activity;

    DisableClickListener2(EditDeviceActivity paramEditDeviceActivity) {
        this.activity = paramEditDeviceActivity;
    }

    @Override
    public void onClick(View v) {
        activity.handleResult(false);
    }
}
