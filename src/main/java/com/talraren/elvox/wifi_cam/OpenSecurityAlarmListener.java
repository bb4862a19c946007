/*
 * Opens AlarmSettingActivity with only dev_uuid and dev_uid from the device record, using request
 * code 1. Unlike OpenAlarmSettingListener, it sends no dev_model.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenSecurityAlarmListener
  implements View.OnClickListener
{
  final EditDeviceActivity activity;

  OpenSecurityAlarmListener(EditDeviceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
      Bundle extras = new Bundle();
      extras.putString("dev_uuid", this.activity.deviceRecord.uuid);
      extras.putString("dev_uid", this.activity.deviceRecord.uid);
      Intent intent = new Intent();
      intent.setClass(this.activity, AlarmSettingActivity.class);
      intent.putExtras(extras);
      this.activity.startActivityForResult(intent, 1);
  }
}
