/*
 * Runnable that dismisses the activity's progress dialog, so the dismissal can be posted or
 * delayed on a handler.
 */
package com.talraren.elvox.wifi_cam;

class DismissProgressRunnable implements Runnable {

    final AdvancedSettingActivity activity;

    DismissProgressRunnable(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.progressDialog.dismiss();
    }

}
