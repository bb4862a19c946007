/*
 * Click handler on the main screen that starts AboutActivity without finishing MainActivity, so
 * Back returns to the list.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.view.View;

/**
 * Opens the about screen.
 */
class OpenAboutListener implements View.OnClickListener {

	final MainActivity activity;

	OpenAboutListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AboutActivity.class));
	}
}
