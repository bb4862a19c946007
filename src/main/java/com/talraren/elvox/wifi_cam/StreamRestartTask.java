package com.talraren.elvox.wifi_cam;

class StreamRestartTask
  implements Runnable
{
  /**
   * Reads activity state through the stop task that created it.
   */
  StreamRestartTask(StreamStopTask task)
  {
    parent = task;
  }

  public void run()
  {
    // Reads useMediaCodec at restart time, so a change made during the one-second delay is
    // honoured.
    parent.activity.camera.startShow(parent.activity.channel, true, parent.activity.useMediaCodec, true);
    // Runs after startShow so the status reflects the restarted stream.
    parent.activity.updateSessionInfo();
  }

  final StreamStopTask parent;
}
