/*
 * Confirm handler for an SD card format dialog: it sends the camera a format request, stores the
 * checkbox state in the device settings and saves it under the device uid, then closes the dialog.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

class SdCardFormatConfirmListener implements View.OnClickListener {
    final MainActivity activity;
    private final Camera camera;
    private final DeviceInfo2 settings;
    private final CheckBox saveCheckBox;
    private final AlertDialog dialog;


    SdCardFormatConfirmListener(MainActivity activity, Camera camera, DeviceInfo2 settings, CheckBox saveCheckBox, AlertDialog dialog) {
        this.activity = activity;
        this.camera = camera;
        this.settings = settings;
        this.saveCheckBox = saveCheckBox;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        camera.sendIOCtrl(0, 896, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
        // The in-memory settings and the saved option are updated together, so both hold the same
        // checkSdCard value.
        settings.checkSdCard = saveCheckBox.isChecked();
        (new DeviceInfo(activity)).saveOption(settings.uid, settings.checkSdCard);
        dialog.dismiss();
    }
}
