/*
 * Opens TimeZoneActivity with the device record's uuid and uid as dev_uuid and dev_uid. Request
 * code 2 is not used by any other shown launch, so its result can be told apart from the codes 0
 * and 1 used elsewhere.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenTimeZoneListener
    implements View.OnClickListener
{
        final EditDeviceActivity activity;

        OpenTimeZoneListener(EditDeviceActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Bundle extras = new Bundle();
            extras.putString("dev_uuid", this.activity.deviceRecord.uuid);
            extras.putString("dev_uid", this.activity.deviceRecord.uid);
            Intent intent = new Intent();
            intent.setClass(this.activity, TimeZoneActivity.class);
            intent.putExtras(extras);
            this.activity.startActivityForResult(intent, 2);
        }
    }
