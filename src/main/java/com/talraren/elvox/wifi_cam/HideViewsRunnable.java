/*
 * Hides the playback play button and background image with GONE, so they free their layout space;
 * it touches views, so it must run on the UI thread.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class HideViewsRunnable implements Runnable {

	HideViewsRunnable(VideoPlayBackActivity activity) {
		this.activity=activity;
	}
	
	final VideoPlayBackActivity activity;

	@Override
	public void run() {
		activity.imageBtnPlay.setVisibility(View.GONE);
		activity.imageViewBackground.setVisibility(View.GONE);
	}
}
