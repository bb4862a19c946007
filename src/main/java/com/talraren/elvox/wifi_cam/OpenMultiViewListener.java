/*
 * Click handler on the main screen that starts MultiViewActivity; the intent carries no extras, so
 * nothing is handed over this way.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.view.View;

/**
 * Opens the multi-view of four cameras a page.
 */
class OpenMultiViewListener implements View.OnClickListener {

	final MainActivity activity;

	OpenMultiViewListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, MultiViewActivity.class));
	}
}
