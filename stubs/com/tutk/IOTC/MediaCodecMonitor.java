/*
 * Replacement for the camera SDK's hardware-decoding video view (com.tutk.IOTC). The replacement
 * has no hardware decoder: it shows frames as Monitor does and reports the shown frame's size.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.util.AttributeSet;

public class MediaCodecMonitor extends Monitor {

	public MediaCodecMonitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The width of the frame shown, 0 before the first. */
	public int getVideoWidth() {
		return frame == null ? 0 : frame.getWidth();
	}

	public int getVideoHeight() {
		return frame == null ? 0 : frame.getHeight();
	}
}
