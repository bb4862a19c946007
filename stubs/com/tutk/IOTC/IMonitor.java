/*
 * Replacement for the camera SDK's video view interface (com.tutk.IOTC).
 */
package com.tutk.IOTC;

import android.view.MotionEvent;
import android.view.View;

public interface IMonitor {

	void attachCamera(Camera camera, int avChannel);

	void deattachCamera();

	void setMaxZoom(float maxZoom);

	void enableDither(boolean dither);

	void SetOnMonitorClickListener(MonitorClickListener listener);

	void setMonitorBackgroundColor(int color);

	void cleanFrameQueue();

	void setMediaCodecListener(MediaCodecListener listener);

	boolean HorizontalScrollTouch(View view, MotionEvent event);
}
