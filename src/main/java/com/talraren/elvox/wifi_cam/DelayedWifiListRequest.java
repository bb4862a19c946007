/*
 * Posted by TimeoutWatchdogThread so that the Wi-Fi AP list request (IO control 832) is sent on
 * the handler's thread, not the watchdog thread.
 */
package com.talraren.elvox.wifi_cam;

import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq;

class DelayedWifiListRequest implements Runnable {

    final TimeoutWatchdogThread thread;

    DelayedWifiListRequest(TimeoutWatchdogThread thread)
    {
        this.thread = thread;
    }

    @Override
    public void run() {
        this.thread.activity.camera.sendIOCtrl(0, 832, SMsgAVIoctrlListWifiApReq
                .parseContent());
    }
}
