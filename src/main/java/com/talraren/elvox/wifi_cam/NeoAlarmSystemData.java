package com.talraren.elvox.wifi_cam;

/**
 * A camera's alarm system as its guard reply (1057) reports it; MyCamera keeps it current.
 * The sensors by type (reply 1065, type 0 SOS/motion, 1 PIR, 2 smoke, 3 door, 4 temperature) are
 * filled by the alarm settings screen.
 */
public class NeoAlarmSystemData {

	/** The alarm system is armed (guardOn, the int at offset 4 of the 1057 reply). */
	public boolean systemOn;

	/** The alarm count of each sensor type. */
	public int nSOSAlarm, nPIRAlarm, nSmokeAlarm, nDoorAlarm, nTemperatureAlarm;

	/** The enable flags of the four slots of each sensor type. */
	public final boolean[] bSOSEnable = new boolean[4];
	public final boolean[] bPIREnable = new boolean[4];
	public final boolean[] bSmokeEnable = new boolean[4];
	public final boolean[] bDoorEnable = new boolean[4];
	public final boolean[] bTemperatureEnable = new boolean[4];

	/** The four slots of each sensor type. */
	final SoundInfo[] sSOSInfo = new SoundInfo[4];
	/**
	 * The elements start null; these arrays only fix four slots per type, matched by index with
	 * the enable arrays.
	 */
	final SoundInfo[] sPIRInfo = new SoundInfo[4];
	final SoundInfo[] sSmokeInfo = new SoundInfo[4];
	final SoundInfo[] sDoorInfo = new SoundInfo[4];
	final SoundInfo[] sTemperatureInfo = new SoundInfo[4];

	/** The sensors the vendor reply 1085 lists, and their types; the live view walks them. */
	public int count;
	/**
	 * Starts empty rather than null, so walking it before any 1085 reply does nothing.
	 */
	public int[] types = new int[0];
}
