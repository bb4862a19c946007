/*
 * Opens MainActivitySecurity with the record's uuid and uid as dev_uuid and dev_uid. It uses
 * request code 0, which is shared with both advanced-setting launches.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenSecurityMainListener
  implements View.OnClickListener
{
  final EditDeviceActivity activity;

  OpenSecurityMainListener(EditDeviceActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public void onClick(View v) {
      Bundle extras = new Bundle();
      extras.putString("dev_uuid", this.activity.deviceRecord.uuid);
      extras.putString("dev_uid", this.activity.deviceRecord.uid);
      Intent intent = new Intent();
      intent.setClass(this.activity, MainActivitySecurity.class);
      intent.putExtras(extras);
      this.activity.startActivityForResult(intent, 0);
  }
}
