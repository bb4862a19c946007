/*
 * Runnable that sends DismissHandler's dismiss code to the host's delayedHandler.
 */
package com.talraren.elvox.wifi_cam.multiview;

class DismissTask implements Runnable {
	final MultiViewFragment host;

	DismissTask(MultiViewFragment fragment) {
		host = fragment;
	}

	@Override
	public void run() {
		host.delayedHandler.sendEmptyMessage(-0x11111111);
	}
}
