/*
 * Replacement for the camera SDK's snapshot callback (com.tutk.IOTC).
 */
package com.tutk.IOTC;

public interface CameraListener {

	/** Called once for each setSnapshot after the JPEG is written. */
	void OnSnapshotComplete();
}
