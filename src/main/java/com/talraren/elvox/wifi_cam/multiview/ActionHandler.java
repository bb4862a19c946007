/*
 * Handler that calls the host's refreshDeviceStatus on code 0x11111111 and ignores every other
 * message.
 */
package com.talraren.elvox.wifi_cam.multiview;

import android.os.Handler;
import android.os.Message;

class ActionHandler extends Handler {
	final MultiViewFragment host;

	ActionHandler(MultiViewFragment fragment) {
		host = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0x11111111:
			host.refreshDeviceStatus();
			break;
		}
	}
}
