/*
 * Dismisses and clears ComfirmWifiActivity's progress dialog on any message, whatever its what
 * code. The null check and reset let repeat messages pass without effect.
 */
package com.talraren.elvox.wifi_cam;

import android.os.Handler;
import android.os.Message;

class WifiConfirmDismissHandler
extends Handler {
    final ComfirmWifiActivity activity;

    WifiConfirmDismissHandler(ComfirmWifiActivity comfirmWifiActivity) {
        this.activity = comfirmWifiActivity;
    }

    public void handleMessage(Message message) {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
    }
}
