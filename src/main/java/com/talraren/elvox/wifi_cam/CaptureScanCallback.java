package com.talraren.elvox.wifi_cam;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Called once the snapshot the camera wrote (btnSnapshot) has been media-scanned. The scanner
 * calls back on its own thread, so the toast is shown from run() on the UI thread.
 */
class CaptureScanCallback implements MediaScannerConnection.OnScanCompletedListener, Runnable {
	final LiveViewActivity activity;

	CaptureScanCallback(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		activity.runOnUiThread(this);
	}

	@Override
	public void run() {
		LiveViewActivity.showToastStatic(activity, activity.getText(R.string.live_snapshot_saved));
	}
}
