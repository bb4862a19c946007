/*
 * Posts message 1 to ComfirmWifiActivity's handler, so work started elsewhere reaches the thread
 * that handler runs on.
 */
package com.talraren.elvox.wifi_cam;

class WifiConfirmNotifyRunnable
implements Runnable {
    final ComfirmWifiActivity activity;

    WifiConfirmNotifyRunnable(ComfirmWifiActivity comfirmWifiActivity) {
        this.activity = comfirmWifiActivity;
    }

    @Override
    public void run() {
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1));
    }
}
