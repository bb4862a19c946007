/*
 * Forwards a button tap to EditDeviceActivity.handleResult with true, the same call the save
 * button makes.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class EnableSecurityListener
  implements View.OnClickListener
{
  final EditDeviceActivity activity;

  EnableSecurityListener(EditDeviceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.handleResult(true);
  }
}
