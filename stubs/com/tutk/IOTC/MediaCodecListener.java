/*
 * Replacement for the camera SDK's hardware-decoder callbacks (com.tutk.IOTC). The replacement
 * decodes nothing in hardware, so nothing calls these.
 */
package com.tutk.IOTC;

public interface MediaCodecListener {

	void Unavailable();

	void monitorIsReady();

	void zoomSurface(float scale);
}
