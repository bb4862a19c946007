/*
 * Sends each touch on the preview view to mediaCodecMonitor.HorizontalScrollTouch and returns
 * false, so the view still receives the event for its own handling.
 */
package com.talraren.elvox.wifi_cam;

import android.view.MotionEvent;
import android.view.View;

class PreviewTouchListener implements View.OnTouchListener {
	final LiveViewActivity activity;

	PreviewTouchListener(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.mediaCodecMonitor.HorizontalScrollTouch(v, event);
		return false;
	}
}
