/*
 * Sends the Wi-Fi AP list request (IO control 832). AdvancedSettingHandler posts it 30 seconds
 * after message 835 to request the list again.
 */
package com.talraren.elvox.wifi_cam;

import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq;

class ListWifiApRunnable implements Runnable {

    final AdvancedSettingHandler handler;

    ListWifiApRunnable(AdvancedSettingHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.activity.camera.sendIOCtrl(0, 832, SMsgAVIoctrlListWifiApReq
                .parseContent());
    }
}
