/*
 * Replacement for the camera SDK's session information record (com.tutk.IOTC).
 */
package com.tutk.IOTC;

public class St_SInfo {

	/** NAT type of the remote device; filled by IOTCAPIs.IOTC_Session_Check. */
	public int NatType;
}
