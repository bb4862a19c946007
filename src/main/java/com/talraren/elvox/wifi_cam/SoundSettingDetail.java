package com.talraren.elvox.wifi_cam;

/**
 * The paired device of a sensor slot, the parsed form of AVIOCTRLDEFs.SNeoDevStore.
 */
class SoundSettingDetail {
	/** The 4-byte id as hex pairs, e.g. "0a ff 00 12". */
	String deviceId;
	String name;
	/** The device type. */
	int firstValue;
	/**
	 * Unset ints stay 0, and deviceId and name stay null.
	 */
	int secondValue;
	int thirdValue;
	int fourthValue;
}
