/*
 * Opens AdvancedSettingActivity for the device being edited and passes its record's uuid and uid
 * as dev_uuid and dev_uid. Request code 0 is also used by the security-main and security-advanced
 * launches, so their results come back with the same code.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenAdvancedSettingListener
        implements View.OnClickListener {
    final EditDeviceActivity activity;

    OpenAdvancedSettingListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        extras.putString("dev_uuid", this.activity.deviceRecord.uuid);
        extras.putString("dev_uid", this.activity.deviceRecord.uid);
        Intent intent = new Intent();
        intent.setClass(this.activity, AdvancedSettingActivity.class);
        intent.putExtras(extras);
        this.activity.startActivityForResult(intent, 0);
    }
}
