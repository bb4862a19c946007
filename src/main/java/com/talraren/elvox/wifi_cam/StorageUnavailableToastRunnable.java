package com.talraren.elvox.wifi_cam;

import android.widget.Toast;

/**
 * Posted to the UI thread by the scanner download thread when no external storage is mounted.
 */
class StorageUnavailableToastRunnable implements Runnable {
	StorageUnavailableToastRunnable(ScannerDownloadRunnable owner) {
		this.owner = owner;
	}

	final ScannerDownloadRunnable owner;

	@Override
	public void run() {
		// owner.owner.owner.activity leads back from the download runnable to the activity that
		// gives the toast its context.
		Toast.makeText(owner.owner.owner.activity, owner.owner.owner.activity.getText(
				R.string.external_storage_unavailable).toString(),
				Toast.LENGTH_SHORT).show();
	}
}
