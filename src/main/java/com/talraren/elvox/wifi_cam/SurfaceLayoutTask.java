/*
 * Sets the SurfaceView's own current layout params on it again, so setLayoutParams asks the view
 * to lay out once more. Only the view is used in run.
 */
package com.talraren.elvox.wifi_cam;

import android.view.SurfaceView;

class SurfaceLayoutTask
  implements Runnable
{
	SurfaceLayoutTask(LiveViewActivity liveviewactivity, SurfaceView surfaceview)
	{
		activity = liveviewactivity;
		view = surfaceview;
	}

	public void run()
	{
		view.setLayoutParams(view.getLayoutParams());
	}

	final LiveViewActivity activity;
	private final SurfaceView view;
}
