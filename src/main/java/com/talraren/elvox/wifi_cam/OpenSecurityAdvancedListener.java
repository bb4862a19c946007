/*
 * Does the same as OpenAdvancedSettingListener: it opens AdvancedSettingActivity with the record's
 * uuid and uid under dev_uuid and dev_uid, and uses request code 0.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenSecurityAdvancedListener
implements View.OnClickListener
{
final EditDeviceActivity activity;

OpenSecurityAdvancedListener(EditDeviceActivity activity){
 this.activity = activity;
}

@Override
public void onClick(View v)
{
 Bundle extras;
 extras = new Bundle();
 extras.putString("dev_uuid", activity.deviceRecord.uuid);
 extras.putString("dev_uid", activity.deviceRecord.uid);
 Intent intent = new Intent();
 intent.setClass(activity, AdvancedSettingActivity.class);
 intent.putExtras(extras);
 this.activity.startActivityForResult(intent, 0);
}
}
