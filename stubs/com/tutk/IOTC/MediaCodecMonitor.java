/*
 * Replacement for the camera SDK's hardware-decoding video view (com.tutk.IOTC). The replacement
 * has no hardware decoder: it shows frames as Monitor does and reports their size.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.util.AttributeSet;

public class MediaCodecMonitor extends Monitor {

	public MediaCodecMonitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getVideoWidth() {
		return Camera.FRAME_WIDTH;
	}

	public int getVideoHeight() {
		return Camera.FRAME_HEIGHT;
	}
}
