package com.talraren.elvox.wifi_cam;

import android.view.View;

/**
 * Forwards a tap on the save button to the activity's shared result handler.
 */
class EditDeviceSaveClickListener
        implements View.OnClickListener {
    final EditDeviceActivity activity;

    EditDeviceSaveClickListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // true selects the save path; the cancel button calls the same method with false.
        activity.handleResult(true);
    }
}
