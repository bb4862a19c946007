/*
 * Replacement for the camera SDK's LAN search result (com.tutk.IOTC): a found device's UID and
 * address as NUL-padded ASCII.
 */
package com.tutk.IOTC;

public class st_LanSearchInfo {

	public byte[] UID = new byte[21];
	public byte[] IP = new byte[17];
	public int port;
}
