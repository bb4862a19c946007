package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * OK of the add-security-device screen. Without a UID it shows the error in the status line;
 * otherwise it sends the device to the camera (1096, the UID as its id, the type's label as its
 * name) and closes the screen with RESULT_OK and the node's extras.
 */
class OkClickListener implements View.OnClickListener {
	final AddDeviceSecurityActivity activity;

	OkClickListener(AddDeviceSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The UID is trimmed, so whitespace alone counts as empty.
		String uid = activity.uidEditText.getText().toString().trim();
		if (uid.length() == 0) {
			// The message is kept on the activity as well as shown.
			activity.errorMessage = activity.getText(R.string.alert_input_uid).toString();
			activity.statusText.setText(activity.errorMessage);
			return;
		}
		String name = activity.typeSpinner.getSelectedItem().toString();
		// Without a camera nothing is sent, but the screen still returns the node to its caller.
		if (activity.camera != null) {
			// deviceIndex goes into the request twice, and securityMode is cut to a byte.
			activity.camera.sendIOCtrl(0, 1096, AVIOCTRLDEFs.SMsgAVIoctrlEditNeoDevReq.parseContent(0, uid, name,
					activity.deviceIndex, 0, 0, 0, (byte) activity.securityMode, activity.deviceIndex,
					activity.securityLevel));
		}
		Intent result = new Intent();
		result.putExtra("NeoDevNodeInfo_szDevID", uid);
		result.putExtra("NeoDevNodeInfo_szDevName", name);
		result.putExtra("NeoDevNodeInfo_nIndex", activity.deviceIndex);
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
