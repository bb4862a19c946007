package com.talraren.elvox.wifi_cam;

/**
 * Payloads of IOCTRL requests that carry a bare value.
 */
class IOCtrlPayloads {

	/** The 4-byte little-endian form of value. */
	static byte[] fromInt(int value) {
		// Low byte first: 800 (0x320) becomes 0x20, 0x03, 0x00, 0x00.
		return new byte[] { (byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
	}
}
