package com.talraren.elvox.wifi_cam;

import android.graphics.Bitmap;

/**
 * One camera of the device list as the app keeps it in memory. MainActivity.deviceList holds
 * these at the same positions as MainActivity.cameraList holds the cameras; DeviceInfo stores
 * them in the "device" table.
 */
public class DeviceInfo2 {

	/** Row id in the "device" table. */
	public long dbId;
	/** The id of the MyCamera this record belongs to (MyCamera.getUUID()). */
	public String uuid;
	/**
	 * Shown as the row's title and as the title of this camera's push notifications.
	 */
	public String nickName;
	public String uid;
	public String viewAccount;
	public String viewPassword;
	/** The status text the device list shows. */
	public String connectionStatus;
	/** Push notification for this camera: 0 off, otherwise on. */
	public int eventNotification;
	/** The AV channel shown for this camera. */
	public int channelIndex;
	/** The stream quality sent with request 800 (1 high .. 5 low). */
	public int videoQuality;
	/**
	 * The row's thumbnail; null until the live view returns a frame for this camera (MainActivity
	 * request 1).
	 */
	public Bitmap snapshot;

	public boolean online;
	public boolean needPassword;
	/** Added and not yet connected once. */
	public boolean isNew;
	/** Offer to format the SD card when the camera reports one that needs it. */
	public boolean checkSdCard;
	public int sessionMode;
	public int eventType;
	public int badgeCount;
	/** The multi-view slot this camera is shown in. */
	public int monitorIndex;
	public int retryCount;
	public boolean needDeviceInfo;

	/**
	 * Fields the constructor leaves out start at Java defaults (false, 0, null); MainActivity sets
	 * isNew and checkSdCard itself after building a new record.
	 */
	public DeviceInfo2(long dbId, String uuid, String nickName, String uid, String viewAccount, String viewPassword,
			String connectionStatus, int eventNotification, int channelIndex, Bitmap snapshot) {
		this.dbId = dbId;
		this.uuid = uuid;
		this.nickName = nickName;
		this.uid = uid;
		this.viewAccount = viewAccount;
		this.viewPassword = viewPassword;
		this.connectionStatus = connectionStatus;
		this.eventNotification = eventNotification;
		this.channelIndex = channelIndex;
		this.snapshot = snapshot;
	}
}
