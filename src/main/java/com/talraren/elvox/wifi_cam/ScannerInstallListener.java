/*
 * Handles the install dialog's OK by starting the scanner download on a new thread, which keeps
 * network and file work off the UI thread.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class ScannerInstallListener implements DialogInterface.OnClickListener {
	ScannerInstallListener(QrScanClickListener owner) {
		this.owner=owner;
	}
	final QrScanClickListener owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread(new ScannerDownloadRunnable(this)).start();
    }
}
