/*
 * Decides what a tap on the device list does. Taps are handled only when monitoring is stopped or
 * no camera is listed; otherwise a message asks the user to stop monitoring. A tap on a device
 * stores it and its camera as the activity's selection. An offline device is then connected or
 * asks for a password, an online device with the default "admin" password gets a warning, and any
 * other device opens the live view. A tap past the last device opens the guide page.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

class DeviceItemClickListener implements AdapterView.OnItemClickListener
{

	final MainActivity activity;
	DeviceItemClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(final AdapterView<?> parentView, final View view, final int position, final long id) {
		if (activity.monitorStopped || MainActivity.cameraList.size() <= 0) {
			if ((position < MainActivity.deviceList.size())) {
				DeviceInfo2 device = MainActivity.deviceList.get(position);
				// Takes the camera at the same position, so cameraList must stay in step with
				// deviceList.
				MyCamera mCam = MainActivity.cameraList.get(position);
				activity.selectedCamera = mCam;
				activity.selectedDevice=device;
				if (!activity.selectedDevice.online) {
					// The entered password goes to PasswordPromptListener, which saves it and
					// reconnects; the input is capped at 15 characters.
					if (activity.selectedDevice.needPassword) {
						final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(activity.getText(R.string.prompt_enter_device_pw));
						final EditText input = new EditText(activity);
						input.setInputType(129);
						input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
						builder.setView(input);
						builder.setPositiveButton(activity.getText(R.string.confirm), new PasswordPromptListener(this,input,device,position));
						builder.setNegativeButton(activity.getText(R.string.cancel), new CancelDialogListener(this));
						builder.create().show();
					} else if (activity.selectedDevice.connectionStatus.equals(activity.getText(R.string.connection_fail))) {
						Toast.makeText(activity, activity.getText(R.string.connection_fail)
								.toString(), Toast.LENGTH_SHORT).show();
					} else {
						// Otherwise the offline device is reconnected on channel 0 with its stored
						// account and password.
						activity.selectedCamera.connect(activity.selectedDevice.uid);
						activity.selectedCamera.start(0, activity.selectedDevice.viewAccount, activity.selectedDevice.viewPassword);
					}
				
			} else if (device !=null && "admin".equals(device.viewPassword)
					&& !device.needPassword && device.online) {
				// An online device still using the password "admin" gets a prompt whose confirm
				// button opens the change-password dialog.
				final AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(activity,R.style.myAlertDialog));
				ad.setMessage(activity.getResources().getString(
					R.string.error_pw_popup));
				ad.setPositiveButton(activity.getResources().getString(R.string.confirm), new PasswordChangeDialogListener(this,device,mCam,position));
				ad.create().show();

			} else {
					// Passes the device's identity, credentials and channel to LiveViewActivity,
					// which is started with request code 1.
					final Bundle bundle = new Bundle();
			bundle.putString("dev_uid", MainActivity.deviceList.get(position).uid);
					bundle.putString("dev_uuid", MainActivity.deviceList.get(position).uuid);
					bundle.putString("dev_nickname",MainActivity.deviceList.get(position).nickName);
					bundle.putString("conn_status",MainActivity.deviceList.get(position).connectionStatus);
					bundle.putString("view_acc",MainActivity.deviceList.get(position).viewAccount);
					bundle.putString("view_pwd",MainActivity.deviceList.get(position).viewPassword);
					bundle.putInt("camera_channel",MainActivity.deviceList.get(position).channelIndex);
					final Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(activity,LiveViewActivity.class);
					activity.startActivityForResult(intent, 1);

				}
			} else if (MainActivity.cameraList.size() < 128) {
				// The guide page opens with request code 0 and flag 0, and only while fewer than
				// 128 cameras are listed; at 128 the tap does nothing.
				final Intent intent = new Intent();
				intent.setClass(activity, GuidePageActivity.class);
				intent.putExtra("flg", 0);
				activity.startActivityForResult(intent, 0);
			}
		} else {
			activity.showMessage(activity.getString(R.string.please_stop_monitor));
		}

	}
}
