/*
 * Runnable that only calls the activity's reattachMonitors when run.
 */
package com.talraren.elvox.wifi_cam;

class LiveViewRefreshTask
  implements Runnable
{
  LiveViewRefreshTask(LiveViewActivity liveviewactivity)
  {
    activity = liveviewactivity;
  }

  public void run()
  {
    activity.reattachMonitors();
  }

  final LiveViewActivity activity;
}
