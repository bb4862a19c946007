package com.talraren.elvox.wifi_cam.multiview;

/**
 * The host of the device picker (MultiViewActivity): puts the picked camera into the slot the
 * picker was opened for, in place of the original camera and channel of that slot (null for an
 * empty slot).
 */
public interface MonitorReplaceListener {

	/**
	 * channel is the picked camera's channel. originalChannel is the one it replaces in slot
	 * monitorIndex.
	 */
	void replaceMonitor(String uid, String uuid, String nickName, String status, String viewAccount,
			String viewPassword, String originalUid, int originalChannel, int channel, int monitorIndex);
}
