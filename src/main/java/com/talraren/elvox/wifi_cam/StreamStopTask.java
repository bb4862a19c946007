/*
 * Stops the live show on the activity's channel and posts a StreamRestartTask to
 * cameraEventHandler to run 1000 ms later. With a null camera, nothing is stopped or scheduled.
 */
package com.talraren.elvox.wifi_cam;

class StreamStopTask
  implements Runnable
{
  StreamStopTask(LiveViewActivity liveviewactivity)
  {
    activity = liveviewactivity;
  }

  public void run()
  {
    if (activity.camera != null)
    {
      activity.camera.stopShow(activity.channel);
      activity.cameraEventHandler.postDelayed(new StreamRestartTask(this), 1000L);
    }
  }

  final LiveViewActivity activity;
}
