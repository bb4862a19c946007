/*
 * Re-enables the edit screen's saveButton. It changes a view, so it must run on the UI thread.
 */
package com.talraren.elvox.wifi_cam;

class EnableButtonRunnable
  implements Runnable
{
  final EditDeviceActivity activity;

  EnableButtonRunnable(EditDeviceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.saveButton.setEnabled(true);
  }
}
