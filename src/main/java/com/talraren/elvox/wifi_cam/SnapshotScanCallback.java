package com.talraren.elvox.wifi_cam;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Called once a snapshot (btnSnapshot, or options item 2) has been media-scanned; CaptureScanCallback
 * is this class under another name. The scanner calls back on its own thread, so the toast is shown
 * from run() on the UI thread.
 */
class SnapshotScanCallback implements MediaScannerConnection.OnScanCompletedListener, Runnable {
	final LiveViewActivity activity;

	SnapshotScanCallback(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// path and uri are not read: every scanned file gives the same toast.
		activity.runOnUiThread(this);
	}

	@Override
	public void run() {
		LiveViewActivity.showToastStatic(activity, activity.getText(R.string.live_snapshot_saved));
	}
}
