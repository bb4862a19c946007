/*
 * Handler that dismisses the host's progress dialog, if any, on code -0x11111111, which
 * DismissTask sends; other codes are ignored.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
	final MultiViewFragment host;

	DismissHandler(MultiViewFragment fragment) {
		host = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case -0x11111111:
			if (host.progressDialog != null)
				host.progressDialog.dismiss();
			break;
		}
	}
}
