/*
 * Connection timeout check: it fails the progress dialog with the connect-timeout text only if
 * avIndex is still -1 and the dialog is showing. Otherwise it does nothing.
 */
package com.talraren.elvox.wifi_cam;

class ConnectTimeoutRunnable implements Runnable {


    final AdvancedSettingActivity activity;

    ConnectTimeoutRunnable(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }

    public void run() {
        if ((this.activity.avIndex == -1) && (this.activity.progressDialog.isShowing())) {
            this.activity.finishProgress(this.activity.getString(R.string.connect_timeout), false, 2000);
        }
    }
}
