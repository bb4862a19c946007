/*
 * Forwards a button tap to EditDeviceActivity.handleResult with false, the same call the cancel
 * button makes.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class DisableSecurityListener
    implements View.OnClickListener {
    final EditDeviceActivity activity;

    DisableSecurityListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.handleResult(false);
    }
}
