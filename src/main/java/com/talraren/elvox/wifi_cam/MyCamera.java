package com.talraren.elvox.wifi_cam;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One camera of the device list: the SDK camera plus its UID, view password and an id of its own
 * that the device record (DeviceInfo2.uuid) refers to. It follows the camera's guard replies, so
 * sNeoAlarmSystemData is current before the app's handlers read it.
 */
public class MyCamera extends Camera implements IRegisterIOTCListener {

	/** 0 none, 1 listening, 2 speaking: the audio the live view had on when it closed. */
	public int LastAudioMode;
	public final NeoAlarmSystemData sNeoAlarmSystemData = new NeoAlarmSystemData();
	/** The security devices added to this camera while the app runs, as the add screen returned them. */
	public final List<Bundle> securityNodes = new ArrayList<Bundle>();
	/** Set once frames of a camera arrive; the multi-view retries showing until then. */
	public static boolean mIsShow;

	/**
	 * A new random id for each object; DeviceInfo2.uuid must be set from this object, since a
	 * camera built again gets a different one.
	 */
	private final String uuid = UUID.randomUUID().toString();
	private final String uid;
	/** The view password the camera was last opened with. */
	private String password;
	/** The multi-view slot showing this camera. */
	private int monitorIndex;

	public MyCamera(String name, String uid, String account, String password) {
		this.uid = uid;
		this.password = password;
		// The camera listens to itself, so guard replies update sNeoAlarmSystemData even when no
		// screen is registered.
		registerIOTCListener(this);
	}

	public String getUID() {
		return uid;
	}

	public String getUUID() {
		return uuid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMonitorIndex(int monitorIndex) {
		this.monitorIndex = monitorIndex;
	}

	/** The multi-view slot (the AV index the picker shows beside the status). */
	public int getMonitorIndex() {
		return monitorIndex;
	}

	/** The events are being looked at: the device list's count of new ones starts again. */
	public void resetEventCount() {
		for (DeviceInfo2 device : MainActivity.deviceList) {
			// Every record with this id is reset, not just the first.
			if (uuid.equals(device.uuid)) {
				device.badgeCount = 0;
			}
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int ioCtrlType, byte[] data) {
		// Shorter replies are ignored because the flag is the little-endian int at bytes 4 to 7.
		// Any value other than 1 reads as disarmed.
		if (ioCtrlType == 1057 && data.length >= 8) {
			sNeoAlarmSystemData.systemOn = Packet.byteArrayToInt_Little(data, 4) == 1;
		}
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
		// The flag is static, so a frame from any camera sets it for all of them.
		mIsShow = true;
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int format,
			byte[] info, boolean isIFrame, int codecId) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum,
			int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int state) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int state) {
	}
}
