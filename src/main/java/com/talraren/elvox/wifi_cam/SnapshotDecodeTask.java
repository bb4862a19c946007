/*
 * Unless a snapshot is still pending, decodes the image file at snapshotPath, compresses it into
 * snapshotBitmap, deletes the file and sets useSnapshotBitmap to true.
 */
package com.talraren.elvox.wifi_cam;

import android.graphics.BitmapFactory;

class SnapshotDecodeTask implements Runnable {
	final LiveViewActivity activity;

	SnapshotDecodeTask(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.snapshotPending) {
			activity.snapshotBitmap = LiveViewActivity.compressBitmapStatic(activity,BitmapFactory.decodeFile(activity.snapshotPath));
			activity.snapshotFile.delete();
			activity.useSnapshotBitmap = true;
		}
	}
}
