/*
 * Replacement for the camera SDK's Packet helper (com.tutk.IOTC): little-endian byte conversions
 * for IOCTRL payloads, written from the app's calls.
 */
package com.tutk.IOTC;

public class Packet {

	/** The little-endian int at offset off. */
	public static int byteArrayToInt_Little(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	/** The little-endian int at the start of b. */
	public static int byteArrayToInt_Little(byte[] b) {
		return byteArrayToInt_Little(b, 0);
	}
}
