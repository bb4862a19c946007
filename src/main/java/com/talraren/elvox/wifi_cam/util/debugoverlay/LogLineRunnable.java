/*
 * Posted by NeoDebugManager.logOnMainThread. Its run writes the message under the tag
 * NeoDebugManager on the main thread, which is where the post delivers it.
 */
package com.talraren.elvox.wifi_cam.util.debugoverlay;

import com.talraren.elvox.wifi_cam.util.LogUtil;

/**
 * Writes one line of NeoDebugManager's log.
 */
class LogLineRunnable implements Runnable {

	final NeoDebugManager owner;
	private final String message;

	LogLineRunnable(NeoDebugManager owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		LogUtil.logDForTag("NeoDebugManager", message);
	}
}
