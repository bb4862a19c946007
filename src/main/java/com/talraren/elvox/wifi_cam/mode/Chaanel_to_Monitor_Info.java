package com.talraren.elvox.wifi_cam.mode;

/**
 * One multi-view slot: the camera (UID and the UUID of its MyCamera) and the channel shown in
 * the slot MonitorIndex (0..3) of a page.
 */
public class Chaanel_to_Monitor_Info {
	public String UID;
	public String UUID;
	public int ChannelIndex;
	public int MonitorIndex;

	/**
	 * Stored as given: nothing here checks that monitorIndex is within 0..3.
	 */
	public Chaanel_to_Monitor_Info(String uid, String uuid, int channelIndex, int monitorIndex) {
		this.UID = uid;
		this.UUID = uuid;
		this.ChannelIndex = channelIndex;
		this.MonitorIndex = monitorIndex;
	}
}
