/*
 * Applies camera events to the device list on the main screen. Each message names a device in its
 * "requestDevice" string and may carry a "data" byte array. The handler finds the matching
 * DeviceInfo2 and MyCamera by case-insensitive UUID. The message code then decides how the status
 * text, the online flag, the needPassword flag and the activity's connected flag change. Most
 * branches end with refreshDeviceList, and every message finishes by copying the camera's session
 * mode and notifying the adapter.
 */
package com.talraren.elvox.wifi_cam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.talraren.elvox.wifi_cam.util.CommUtil;
import com.talraren.elvox.wifi_cam.util.LogUtil;

class CameraStateHandler extends Handler {

	final MainActivity activity;
	CameraStateHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(final Message msg) {
		final Bundle bData = msg.getData();
		final String requestDevice = bData.getString("requestDevice");
		final byte[] data = bData.getByteArray("data");
		// Stays null when no listed device has this UUID; most branches below check for that
		// before writing.
		DeviceInfo2 mDevice = null;
		for (int i = 0; i < MainActivity.deviceList.size(); i++) {
			if (MainActivity.deviceList.get(i).uuid
					.equalsIgnoreCase(requestDevice)) {
				mDevice = MainActivity.deviceList.get(i);
				break;
			}
		}
		MyCamera mCam = null;
		for (int i = 0; i < MainActivity.cameraList.size(); i++) {
			if (MainActivity.cameraList.get(i).getUUID()
					.equalsIgnoreCase(requestDevice)) {
				mCam = MainActivity.cameraList.get(i);
				break;
			}
		}

		// When no device matched, reading mDevice.uid throws; the exception is only logged, so the
		// message is still handled.
		try {
			CommUtil.getkg(activity, mDevice.uid);
		} catch (NullPointerException e) {
			LogUtil.logE(activity, e.toString());
		}

		switch (msg.what) {
		// Marks the device offline with the but_connect_state text when the session or channel 0
		// is not connected; a fully connected camera leaves the status unchanged.
		case 1:
			if (mDevice != null) {
				mDevice.needPassword = false;
			}
			if (mCam != null) {
				if (!mCam.isSessionConnected()
						|| !mCam.isChannelConnected(0)) {
					if (null != mDevice) {
						mDevice.connectionStatus = activity
								.getText(R.string.but_connect_state)
								.toString();
						mDevice.online = false;
					}
				}
			}
			activity.refreshDeviceList();
			break;
		// Only a connected session with channel 0 up sets the status: the success text, four
		// spaces, then the system-on or system-off text taken from sNeoAlarmSystemData.
		case 2:
			if (mDevice != null) {
				mDevice.needPassword = false;
			}
			if (mCam != null) {
				if (mCam.isSessionConnected()) {
					if (mCam.isChannelConnected(0)) {
						String alarmSystemState = "";
						LogUtil.logI(activity, "======= CONNECTION_STATE_CONNECTED ========");
						if (mDevice != null) {
							if (mCam.sNeoAlarmSystemData.systemOn) {
								alarmSystemState = activity.getText(R.string.but_set_system_on).toString();
							} else {
								alarmSystemState = activity.getText(R.string.but_set_system_off).toString();
							}
							mDevice.connectionStatus = activity.getText(R.string.but_connect_success).toString() + "    " + alarmSystemState;
							mDevice.online = true;
							activity.connected = true;
							// The new flag is cleared once, both in memory and in the database,
							// the first time the device connects.
							if (mDevice.isNew) {
								mDevice.isNew = false;
								final DeviceInfo db = new DeviceInfo(activity);	
								db.clearNewFlag(mDevice.uid);
							}
						}
					}
				}
			}
			activity.refreshDeviceList();
			break;
		// Shows the connecting text and starts a reconnect, then drops the current session;
		// without a matching device no reconnect is started.
		case 3:
			if (mDevice != null) {
				mDevice.needPassword = false;
				mDevice.connectionStatus = activity.getText(R.string.but_connect_connecting).toString();
				mDevice.online = false;
				activity.connected = false;
				activity.startReconnect(mCam, mDevice);
			}

			if (mCam != null) {
				mCam.disconnect();
			}
			activity.refreshDeviceList();
			break;
		// Sets the same connecting status as the branch above and drops the session, but starts no
		// reconnect.
		case 4:
			if (null != mDevice) {
				mDevice.needPassword = false;
				mDevice.connectionStatus = activity.getText(R.string.but_connect_connecting)
						.toString();
				mDevice.online = false;
				activity.connected = false;
			}
			if (mCam != null) {
				mCam.disconnect();
			}
			activity.refreshDeviceList();
			break;
		// The only branch that sets needPassword, so the next tap on this offline device in
		// DeviceItemClickListener asks for a password.
		case 5:
			if (null != mDevice) {
				mDevice.needPassword = true;
				mDevice.connectionStatus = activity
						.getText(R.string.but_connect_unknown_device_auth)
						.toString();
				mDevice.online = false;
				activity.connected = false;
			}
			if (null != mCam) {
				mCam.disconnect();
			}
			activity.refreshDeviceList();
			break;
		// Starts a reconnect but leaves the current session open.
		case 6:
			if (null != mDevice) {
				mDevice.needPassword = false;
				mDevice.connectionStatus = activity.getText(R.string.but_connect_connecting)
						.toString();
				mDevice.online = false;
				activity.connected = false;
				activity.startReconnect(mCam, mDevice);
			}
			activity.refreshDeviceList();
			break;
		case 8:
			if (mDevice != null) {
				mDevice.needPassword = false;
				mDevice.connectionStatus = activity.getText(R.string.but_connect_time_out)
						.toString();
				mDevice.online = false;
				activity.connected = false;
			}
			if (mCam != null) {
				mCam.disconnect();
			}
			activity.refreshDeviceList();
			break;
		// Refreshes the alarm-system part of the status. The text is rewritten only while
		// activity.connected is set, and the list is not refreshed here.
		case 1057:
			if (mCam != null) {
				if (mCam.isSessionConnected()) {
					if (mCam.isChannelConnected(0)) {
						String alarmSystemState = "";
						if (mDevice != null) {
							if (mCam.sNeoAlarmSystemData.systemOn) {
								alarmSystemState = activity.getText(R.string.but_set_system_on).toString();
							} else {
								alarmSystemState = activity.getText(R.string.but_set_system_off).toString();
							}
							if (activity.connected) {
								mDevice.connectionStatus = activity.getText(R.string.but_connect_success).toString() + "    " + alarmSystemState;
							}
							mDevice.online = true;
						}
					}
				}
			}
			break;
		// Reads a little-endian record: bytes 0 to 7 hold the start time, the int at offset 12 the
		// total, and the int at offset 16 the index. Records with index 4 or 6 are skipped.
		case 8191:
			{
				final byte[] result = new byte[8];
				System.arraycopy(data, 0, result, 0, 8);
				final AVIOCTRLDEFs.STimeDay iStartTime = new AVIOCTRLDEFs.STimeDay(
						result);
				final int Total = Packet.byteArrayToInt_Little(data, 12);
				final int Index = Packet.byteArrayToInt_Little(data, 16);
				if (Index != 4 && Index != 6) {
						activity.handleRecordEvent(mDevice,Total,Index,iStartTime.getTimeInMillis());
				}
			}
			break;
			
		// Byte 4 of the reply decides the toast: zero reports success and any other value reports
		// failure.
		case 897:
			if (data[4] == 0) {
				Toast.makeText(
						activity,
						activity.getText(R.string.camera_wifi_setting_success)
								.toString(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						activity,
						activity.getText(R.string.camera_wifi_setting_fail)
								.toString(), Toast.LENGTH_SHORT).show();
			}
			break;
			
		// When the int at offset 40 is -1, the format prompt appears only if the camera supports
		// SD card formatting on channel 0 and the device has checkSdCard set.
		case 817:
			if (Packet.byteArrayToInt_Little(data, 40) == -1) {
				if ((mCam != null && mCam.getSDCardFormatSupported(0))
						&& (mDevice != null && mDevice.checkSdCard)) {
					activity.showSdCardFormatDialog(mCam, mDevice);
				}
			}
 			
			break;
		// A null or empty parsed name leaves the current nickname in place.
		case 1106:
			if(data!=null){
			String camName=MainActivity.parseCameraName(data);
				if (null != mDevice) {
					if (camName != null && camName.length()>0 ) {
						mDevice.nickName=camName; 
					}
				}
		}
			break;		
		}
		
		// Runs for every message code, including codes that have no case above.
		if (null != mDevice && null != mCam) {	
			mDevice.sessionMode = mCam.getSessionMode();
		}
		activity.adapter.notifyDataSetChanged();
		super.handleMessage(msg);
	}
}
