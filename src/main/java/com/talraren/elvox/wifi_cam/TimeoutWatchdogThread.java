package com.talraren.elvox.wifi_cam;

import android.os.Message;

class TimeoutWatchdogThread extends Thread {

    final AdvancedSettingActivity activity;

    public TimeoutWatchdogThread(AdvancedSettingActivity activity) {
        this.activity = activity;
        // Clears the stop flag at construction, so a new watchdog restarts polling.
        this.activity.watchdogStopped = false;
    }
    public void run() {
        // Polls until a Wi-Fi status has arrived or the watchdog is stopped.
        do {
            long currTime = System.currentTimeMillis();
            // Past 50 s without status it posts a list request. This repeats on every pass, once
            // a second, until 60 s.
            if (currTime - this.activity.lastWifiCheckTime > 50000l && !this.activity.wifiStatusReceived) {
                this.activity.handler.postDelayed(new DelayedWifiListRequest(this), 100);
            }
            // At 60 s with no status it sends message 1 and stops. The check time is reset at 60 s
            // either way.
            if (currTime - this.activity.lastWifiCheckTime > 60000l) {
                if (!this.activity.wifiStatusReceived) {
                    Message msg = new Message();
                    msg.what = 1;
                    this.activity.handler.sendMessage(msg);
                    this.activity.wifiStatusReceived = false;
                    this.activity.watchdogStopped = true;
                }
                this.activity.lastWifiCheckTime = System.currentTimeMillis();
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        } while (!this.activity.watchdogStopped);
    }
}
