/*
 * Saves the dialog's checkbox state as the device's checkSdCard option, both in the settings
 * object and through DeviceInfo under its uid, then closes the dialog without sending anything to
 * the camera.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

class SettingsSaveClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final DeviceInfo2 settings;
    private final CheckBox checkBox;
    private final AlertDialog dialog;

    SettingsSaveClickListener(MainActivity activity, DeviceInfo2 settings, CheckBox checkBox,
                              AlertDialog dialog) {
        this.activity = activity;
        this.settings = settings;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        settings.checkSdCard = checkBox.isChecked();
        (new DeviceInfo(activity)).saveOption(settings.uid, settings.checkSdCard);
        // Dismissal comes after saving, so the dialog closes only once the option is stored.
        dialog.dismiss();
    }

}
