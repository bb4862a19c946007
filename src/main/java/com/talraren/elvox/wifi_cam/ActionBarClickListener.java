package com.talraren.elvox.wifi_cam;

import android.view.View;

/**
 * The action-bar button of the portrait live view: leaves the screen the way the back key does.
 */
class ActionBarClickListener implements View.OnClickListener {
	final LiveViewActivity activity;

	/**
	 * The button holds its activity so that a click can end that screen.
	 */
	ActionBarClickListener(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// This goes through the activity's own exit rather than finish, so whatever it does on
		// leaving still runs.
		activity.exitWithSnapshot();
	}
}
