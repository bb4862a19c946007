/*
 * Resizes the media-codec monitor to the activity's surface size times scale, truncating to ints.
 * It then pads verticalScroll so the scaled view sits centred in the frame.
 */
package com.talraren.elvox.wifi_cam;

import android.view.SurfaceView;
import android.view.ViewGroup;

class SurfaceResizeTask
  implements Runnable
{
  /**
   * The third argument is the frame height and the fourth the frame width.
   */
  SurfaceResizeTask(LiveViewActivity liveviewactivity, float f, int i, int j)
  {
    activity = liveviewactivity;
    scale = f;
    frameHeight = i;
    frameWidth = j;
  }

  public void run()
  {
    SurfaceView surfaceview = (SurfaceView)activity.mediaCodecMonitor;
    ViewGroup.LayoutParams layoutparams = surfaceview.getLayoutParams();
    // With surfaceWidth 1280 and scale 0.75, the width becomes 960.
    layoutparams.width = (int)(activity.surfaceWidth * scale);
    layoutparams.height = (int)(activity.surfaceHeight * scale);
    surfaceview.setLayoutParams(layoutparams);
    // Centre the scaled video inside its container along the free axis
    int i = 0;
    int j = 0;
    // With LANDSCAPE_COL_MAJOR, frameHeight 1080 and a scaled height of 720, the top padding is
    // (1080 - 720) / 2 = 180. A view taller than the frame gives a negative value, which resets
    // both paddings to 0. Any other mode gets no padding.
    if (activity.frameMode == LiveViewActivity.FrameMode.LANDSCAPE_COL_MAJOR)
    {
      j = (frameHeight - layoutparams.height) / 2;
      if (j < 0)
      {
        i = 0;
        j = 0;
      }
    } else
    if (activity.frameMode == LiveViewActivity.FrameMode.LANDSCAPE_ROW_MAJOR)
    {
      i = (frameWidth - layoutparams.width) / 2;
      if (i < 0)
      {
        i = 0;
        j = 0;
      }
    } else
    {
      i = 0;
    }
    activity.verticalScroll.setPadding(i, j, 0, 0);
  }

  final LiveViewActivity activity;
  private final float scale;
  private final int frameHeight;
  private final int frameWidth;
}
