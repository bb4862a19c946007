package com.talraren.elvox.wifi_cam;

import android.view.View;

/**
 * Forwards an "enable" button tap to the activity's shared result handler.
 */
class EnableClickListener2
        implements View.OnClickListener {
    final EditDeviceActivity activity;

    EnableClickListener2(EditDeviceActivity paramEditDeviceActivity) {
        this.activity = paramEditDeviceActivity;
    }

    @Override
    public void onClick(View v) {
        activity.handleResult(true);
    }
}
