/*
 * Handles the confirm button of the device-password prompt. The typed text, even when empty, is
 * saved to the database, to the device, and to the shared lists at the same index, and
 * needPassword is cleared. The selected camera is then reconnected and asked for its streams and
 * guard state.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tutk.IOTC.AVIOCTRLDEFs;

class PasswordPromptListener implements DialogInterface.OnClickListener
{
	final DeviceItemClickListener parent;
	private final EditText text;
	private final DeviceInfo2 device;
	private final int index;
	PasswordPromptListener(DeviceItemClickListener deviceItemClickListener,
			EditText input, DeviceInfo2 device, int position) {
		this.parent = deviceItemClickListener;
		this.text=input;
		this.device = device;
		this.index=position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String devPwd = text.getText().toString();
		DeviceInfo db = new DeviceInfo(parent.activity);
		db.updatePassword(device.dbId, devPwd);
		device.viewPassword = devPwd;
		MainActivity.deviceList.get(index).viewPassword = devPwd;
		MainActivity.cameraList.get(index).setPassword(devPwd);
		device.needPassword = false;
		// When the prompt came from a tap, selectedDevice is the same object updated above, so
		// start uses the new password.
		parent.activity.selectedCamera.connect(parent.activity.selectedDevice.uid);
		parent.activity.selectedCamera.start(0, parent.activity.selectedDevice.viewAccount, parent.activity.selectedDevice.viewPassword);
		parent.activity.selectedCamera.sendIOCtrl(0,
				808,
				AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq
						.parseContent());
		parent.activity.selectedCamera.sendIOCtrl(0, 1056,
				AVIOCTRLDEFs.SMsgAVIoctrlGetGuardReq.parseContent(0));

	}

}
