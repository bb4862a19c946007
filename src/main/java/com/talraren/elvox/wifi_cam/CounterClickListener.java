/*
 * Each click raises the shared static MainActivity.clickCount by one, then has the activity
 * refresh its session info.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class CounterClickListener implements View.OnClickListener {
	final LiveViewActivity activity;

	CounterClickListener(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MainActivity.clickCount++;
		activity.updateSessionInfo();
	}
}
