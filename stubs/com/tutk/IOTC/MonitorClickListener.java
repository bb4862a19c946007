/*
 * Replacement for the camera SDK's monitor tap callback (com.tutk.IOTC).
 */
package com.tutk.IOTC;

public interface MonitorClickListener {

	void OnClick();
}
