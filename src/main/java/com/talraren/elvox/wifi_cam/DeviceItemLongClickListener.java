/*
 * Handles a long press on a device row by selecting the camera and device at that position in
 * MainActivity's shared static lists and showing the options dialog.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;
import android.widget.AdapterView;

class DeviceItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity activity;

    DeviceItemLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both bounds are checked because the same index reads both lists; otherwise returning
        // false leaves the long press unconsumed.
        if ( position < MainActivity.deviceList.size() && position < MainActivity.cameraList.size() ) {
            activity.selectedCamera = MainActivity.cameraList.get(position);
            activity.selectedDevice = MainActivity.deviceList.get(position);
            activity.initOptionsDialog();
            activity.optionsDialog.create("").show();
            return true;
        } else {
            return false;
        }
    }
}
