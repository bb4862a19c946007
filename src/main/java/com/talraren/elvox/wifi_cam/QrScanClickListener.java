/*
 * Starts a QR scan through an external scanner app when one handles the scan intent. Otherwise it
 * shows a dialog offering to install one, whose OK runs ScannerInstallListener. The scan result
 * returns to the activity's onActivityResult with request code 0.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.util.List;

//二维码扫描按钮点击事件
class QrScanClickListener implements View.OnClickListener {
	QrScanClickListener(AddDeviceSecurityActivity activity) {
       this.activity=activity;
	}
	
	final AddDeviceSecurityActivity activity;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// MATCH_DEFAULT_ONLY keeps only activities that accept this implicit intent, so an empty
		// list means no app could take the scan request.
		if (list.size() == 0) {
			new AlertDialog.Builder(activity)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(activity.getText(R.string.scanner_install))
			.setMessage(activity.getText(R.string.qr_no_plugin))
			.setPositiveButton(activity.getText(R.string.ok),new ScannerInstallListener(this))
			.setNegativeButton(activity.getText(R.string.cancel), new DismissListener())
			.show();
		} else {
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE"); 
			activity.startActivityForResult(intent, 0);
		}
	}
}
