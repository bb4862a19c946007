/*
 * Validates the change-password form and, when it passes, stores the new admin password and sends
 * it to the camera. The checks run in a fixed order. Each failing check shows its own toast and
 * leaves the dialog open: first any empty field, then an old password that differs from the stored
 * one, then a new and confirm pair that differ. On success the password is written to the
 * database, the device, and the shared device and camera lists before the set-password request
 * goes out.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;

class AdminPasswordSaveListener implements View.OnClickListener {
	private final EditText oldPwdE;
	private final EditText newPwdE;
	private final EditText conNewPwdE;
	private final DeviceInfo2 device;
	private final MyCamera camera;
	/**
	 * Position of this device in MainActivity.deviceList and cameraList; both lists must hold it
	 * at the same index.
	 */
	private final int index;
	private final AlertDialog dialog;
	final PasswordChangeDialogListener parent;
	AdminPasswordSaveListener(PasswordChangeDialogListener passwordChangeDialogListener, EditText oldPwdE,
			EditText newPwdE, EditText conNewPwdE, DeviceInfo2 device,
			MyCamera camera, int position, AlertDialog dialog) {
		this.parent = passwordChangeDialogListener;
		this.oldPwdE=oldPwdE;
		this.newPwdE=newPwdE;
		this.conNewPwdE=conNewPwdE;
		this.device = device;
		this.camera=camera;
		this.index=position;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		SQLiteDatabase database;
		final String oldPassword = oldPwdE.getText().toString();
		final String newPassword = newPwdE.getText().toString();
		final String newConPassword = conNewPwdE.getText().toString();
		// Example: with a stored password of "admin", entering old "admin", new "abc123" and
		// confirm "abc124" passes the first two checks and stops at password_differ.
		if ((oldPassword.length() == 0) || (newPassword.length() == 0)
				|| (newConPassword.length() == 0)) {
			Toast.makeText(
					parent.parent.activity,
					parent.parent.activity.getText(
							R.string.password_is_null).toString(),
					Toast.LENGTH_SHORT).show();
		} else if (!oldPassword.equals(device.viewPassword)) {
			Toast.makeText(
					parent.parent.activity,
					parent.parent.activity.getText(
							R.string.password_error).toString(),
					Toast.LENGTH_SHORT).show();
		} else if (!newPassword.equals(newConPassword)) {
			Toast.makeText(
					parent.parent.activity,
					parent.parent.activity.getText(
							R.string.password_differ).toString(),
					Toast.LENGTH_SHORT).show();
		} else {
			// With no camera nothing is saved, yet the dialog is still dismissed below.
			if (camera != null) {
				final DeviceInfo db = new DeviceInfo(parent.parent.activity);
				database = db.openDatabase();
				final ContentValues cv = new ContentValues();
				cv.put("view_pwd", newPassword);
				device.viewPassword = newPassword;
				MainActivity.deviceList.get(index).viewPassword = newPassword;
				MainActivity.cameraList
							.get(index)
							.setPassword(newPassword);
				database.update("device", cv, "_id = '" + device.dbId + "'",
						null);
				database.close();
				// The request carries both the old and the new password and is sent only after the
				// local copies are already updated.
				camera.sendIOCtrl(
							0,
							818,
							AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq
									.parseContent(oldPassword, newPassword));
			}
			dialog.dismiss();
		}
	}


}
