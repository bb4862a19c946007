/*
 * Replacement for the camera SDK's session module (com.tutk.IOTC): the version and session
 * queries the app makes. Stand-in sessions have no NAT between them.
 */
package com.tutk.IOTC;

public class IOTCAPIs {

	/** Version 1.1.0.0 of the replacement, packed one byte a part. */
	public static void IOTC_Get_Version(int[] version) {
		version[0] = 0x01010000;
	}

	/** Fills info for session sid; 0 when the session is open, -1 otherwise. */
	public static int IOTC_Session_Check(int sid, St_SInfo info) {
		info.NatType = IOTC_Get_Nat_Type();
		return Camera.isSessionOpen(sid) ? 0 : -1;
	}

	public static int IOTC_Get_Nat_Type() {
		return 0;
	}
}
