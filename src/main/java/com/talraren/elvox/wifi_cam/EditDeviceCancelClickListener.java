package com.talraren.elvox.wifi_cam;

import android.view.View;

/**
 * Forwards a tap on the cancel button to the same handler, with false.
 */
class EditDeviceCancelClickListener
    implements View.OnClickListener
{
    final EditDeviceActivity activity;

    EditDeviceCancelClickListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same handler as the save button; false selects the cancel path.
        activity.handleResult(false);
    }
}
