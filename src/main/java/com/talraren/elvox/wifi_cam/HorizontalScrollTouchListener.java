/*
 * Passes each touch on its view to mediaCodecMonitor.HorizontalScrollTouch and returns false,
 * leaving the event unconsumed so the view can still handle it itself.
 */
package com.talraren.elvox.wifi_cam;

import android.view.MotionEvent;
import android.view.View;

class HorizontalScrollTouchListener implements View.OnTouchListener {
	final LiveViewActivity activity;

	HorizontalScrollTouchListener(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.mediaCodecMonitor.HorizontalScrollTouch(v, event);
		return false;
	}
}
