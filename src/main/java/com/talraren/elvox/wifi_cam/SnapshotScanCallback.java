package com.talraren.elvox.wifi_cam;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Called once the snapshot saved from the last frame (options item 2) has been media-scanned. The
 * scanner calls back on its own thread, so the toast is shown from run() on the UI thread.
 */
class SnapshotScanCallback implements MediaScannerConnection.OnScanCompletedListener, Runnable {
	final LiveViewActivity activity;

	SnapshotScanCallback(LiveViewActivity activity) {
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
