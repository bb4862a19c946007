package com.talraren.elvox.wifi_cam;

import android.widget.Toast;

class ScannerDownloadRunnable implements Runnable {
    ScannerDownloadRunnable(ScannerInstallListener owner2) {
		this.owner=owner2;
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
        	Toast.makeText(owner.owner.activity, owner.owner.activity.getText(
					R.string.external_storage_unavailable).toString(),
					Toast.LENGTH_SHORT).show();
        }
    }

}
