package com.talraren.elvox.wifi_cam;

/**
 * A camera's alarm system as its guard reply (1057) reports it; MyCamera keeps it current.
 */
public class NeoAlarmSystemData {

	/** The alarm system is armed (guardOn, the int at offset 4 of the 1057 reply). */
	public boolean systemOn;
}
