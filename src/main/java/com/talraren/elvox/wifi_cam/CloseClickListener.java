/*
 * Closes the security edit screen on tap by finishing its activity; nothing is saved or sent
 * first.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class CloseClickListener
  implements View.OnClickListener
{
    final EditDeviceSecurityActivity activity;

    CloseClickListener(EditDeviceSecurityActivity activity)
    {
        this.activity = activity;
    }
  @Override
  public void onClick(View v)
  {
    this.activity.finish();
  }
}
