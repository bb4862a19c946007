/*
 * Runs on a worker thread and downloads the scanner package through the activity, reached via
 * ScannerInstallListener and QrScanClickListener, when external storage is mounted. A failed
 * download is only printed. Without storage, it posts StorageUnavailableToastRunnable to the UI
 * thread.
 */
package com.talraren.elvox.wifi_cam;

class ScannerDownloadRunnable implements Runnable {
    ScannerDownloadRunnable(ScannerInstallListener owner) {
		this.owner=owner;
	}
	final ScannerInstallListener owner;

	@Override
    public void run() {
        if (owner.owner.activity.isSdCardMounted()) {
            try {
                owner.owner.activity.downloadApk("https://push.iotcplatform.com/release/BarcodeScanner.apk");
            } catch (Exception e) {
            	System.out.println(e.getMessage());
            }
        } else {
        	owner.owner.activity.runOnUiThread(new StorageUnavailableToastRunnable(this));
        }
    }

}
