/*
 * Forwards every touch on its view to the activity's mediaCodecMonitor and returns false, so the
 * event is not consumed and the view's own touch handling still runs.
 */
package com.talraren.elvox.wifi_cam;

import android.view.MotionEvent;
import android.view.View;

class ControlTouchListener implements View.OnTouchListener{
	final LiveViewActivity activity;

	ControlTouchListener(LiveViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.mediaCodecMonitor.HorizontalScrollTouch(v, event);
		return false;
	}
}
