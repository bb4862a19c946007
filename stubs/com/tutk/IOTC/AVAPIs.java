/*
 * Replacement for the camera SDK's AV module (com.tutk.IOTC): only its version query.
 */
package com.tutk.IOTC;

public class AVAPIs {

	/** Version 1.2.0.0 of the replacement, packed one byte a part. */
	public static int avGetAVApiVer() {
		return 0x01020000;
	}
}
