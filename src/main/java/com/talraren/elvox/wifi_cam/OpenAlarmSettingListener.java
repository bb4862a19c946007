/*
 * Opens AlarmSettingActivity with the record's uuid and uid plus dev_model taken from
 * activity.deviceId. DeviceInfoHandler refreshes that value from the 817 reply. Request code 1 is
 * the same code OpenSecurityAlarmListener uses, but that listener sends no dev_model.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenAlarmSettingListener
        implements View.OnClickListener
{
        final EditDeviceActivity activity;

        OpenAlarmSettingListener(EditDeviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Bundle extras = new Bundle();
            extras.putString("dev_uuid", this.activity.deviceRecord.uuid);
            extras.putString("dev_uid", this.activity.deviceRecord.uid);
            extras.putString("dev_model", this.activity.deviceId);
            Intent intent = new Intent();
            intent.setClass(this.activity, AlarmSettingActivity.class);
            intent.putExtras(extras);
            this.activity.startActivityForResult(intent, 1);
        }
    }
