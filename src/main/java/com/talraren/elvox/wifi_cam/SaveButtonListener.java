/*
 * Checks the add-camera form in a fixed order and stops at the first failed check with an error
 * alert. Only when every check passes does it store the camera and return its row through the
 * activity result before finishing.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Checks the form (name, UID of 20 characters, password, not added yet), stores the camera in
 * the database and returns its row to the caller, which adds and connects it.
 */
class SaveButtonListener implements View.OnClickListener {
	final AddDeviceActivity activity;

	SaveButtonListener(AddDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only the name is trimmed; the UID and password are checked as typed, so spaces count
		// toward the 20 characters.
		String name = activity.deviceNameInput.getText().toString().trim();
		String uid = activity.uidInput.getText().toString();
		// The view account is always admin, since the form has no field for it.
		String account = "admin";
		String password = activity.passwordInput.getText().toString();

		if (name.length() <= 0) {
			alert(R.string.alert_invalid_device_name);
			return;
		} else if (uid.length() <= 0) {
			alert(R.string.alert_input_uid);
			return;
		} else if (uid.length() != 20) {
			alert(R.string.alert_uid_length);
			return;
		} else if (password.length() <= 0) {
			alert(R.string.alert_input_password);
			return;
		}
		// The duplicate check ignores case, so a UID that differs from a listed camera's only in
		// letter case is refused.
		for (MyCamera camera : MainActivity.cameraList) {
			if (camera.getUID().equalsIgnoreCase(uid)) {
				alert(R.string.uid_already_added);
				return;
			}
		}

		// The database write happens before the result is set, and its returned row id goes back
		// as db_id.
		long dbId = new DeviceInfo(activity).addDevice(name, uid, account, password, 3, 0);

		Bundle extras = new Bundle();
		extras.putLong("db_id", dbId);
		extras.putString("dev_nickname", name);
		extras.putString("dev_uid", uid);
		extras.putString("view_acc", account);
		extras.putString("view_pwd", password);
		extras.putInt("camera_channel", 0);
		Intent intent = new Intent();
		intent.putExtras(extras);
		activity.setResult(AddDeviceActivity.RESULT_OK, intent);
		activity.finish();
	}

	private void alert(int message) {
		MainActivity.showAlert(activity, activity.getText(R.string.alert_title_error), activity.getText(message),
				activity.getText(R.string.ok));
	}
}
