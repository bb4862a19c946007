/*
 * Carries out the action picked from a device's menu. It works on the activity's selectedCamera
 * and selectedDevice, which DeviceItemClickListener sets when a device is tapped. Item 1
 * reconnects and re-queries the camera, 2 opens the edit screen, 3 the event list, 4 the snapshot
 * viewer and 5 a delete confirmation; other ids do nothing. A bundle and an intent are built for
 * every pick, but only items 2 and 3 use them.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.io.File;

class DeviceMenuActionListener implements OnItemPickListener
{

	final MainActivity activity;
	DeviceMenuActionListener(MainActivity activity) {
			this.activity=activity;
	}
	@Override
	public void onItemSelected(int itemId) {
		final Bundle bundle = new Bundle();
		final Intent intent = new Intent();
		switch (itemId) {
		case 1:
			// Drops the session before connecting again. It then queries device info, supported
			// streams, guard state and camera name, all on channel 0.
			activity.selectedCamera.disconnect();
			activity.selectedCamera.connect(activity.selectedDevice.uid);
			activity.selectedCamera.start(0, activity.selectedDevice.viewAccount, activity.selectedDevice.viewPassword);
			activity.selectedCamera.sendIOCtrl(0,
				816,
				AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq
						.parseContent());
			activity.selectedCamera.sendIOCtrl(0,
				808,
				AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq
						.parseContent());
			activity.selectedCamera.sendIOCtrl(0, 1056,
				AVIOCTRLDEFs.SMsgAVIoctrlGetGuardReq.parseContent(0));
			activity.selectedCamera.sendIOCtrl(0, 1105,AVIOCTRLDEFs.SMsgAVIoctrlCamGetNameReq.parseContent(0));
			break;
		case 2:
				// The edit screen also gets the database id and is started with request code 2, so
				// its result comes back to the activity.
				bundle.putLong("db_id", activity.selectedDevice.dbId);
				bundle.putString("dev_uuid", activity.selectedDevice.uuid);
				bundle.putString("dev_uid", activity.selectedDevice.uid);
				bundle.putString("view_acc", activity.selectedDevice.viewAccount);
				bundle.putString("view_pwd", activity.selectedDevice.viewPassword);
				bundle.putString("dev_nickname", activity.selectedDevice.nickName);
				bundle.putInt("camera_channel", activity.selectedDevice.channelIndex);
				intent.putExtras(bundle);
				intent.setClass(activity, EditDeviceActivity.class);
				activity.startActivityForResult(intent, 2);
			
			break;
		case 3:
			// Resets the device's event type to 0 before the event list opens; that screen is
			// started without a request code.
			final int defaultEvent = 0;
			activity.selectedDevice.eventType = defaultEvent;
			bundle.putString("dev_uuid", activity.selectedDevice.uuid);
			bundle.putString("dev_uid", activity.selectedDevice.uid);
			bundle.putString("dev_nickname", activity.selectedDevice.nickName);
			bundle.putString("view_acc", activity.selectedDevice.viewAccount);
			bundle.putString("view_pwd", activity.selectedDevice.viewPassword);
			bundle.putInt("camera_channel", activity.selectedDevice.channelIndex);
			intent.putExtras(bundle);
			intent.setClass(activity, EventListActivity.class);
			activity.startActivity(intent);
			break;
		case 4:
			final Intent recordIntent = new Intent(activity,
				RecordedShowActivity.class);
			// Snapshots are looked up under Snapshot/<uid> on external storage; list() returns
			// null when that folder does not exist.
			final File imageFile = new File(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/Snapshot/" + activity.selectedDevice.uid);
			final String[] list_name = imageFile.list();
			if (null != list_name && list_name.length > 0) {
				recordIntent.putExtra("snap", activity.selectedDevice.uid);
				recordIntent.putExtra("images_path", imageFile.getAbsolutePath());
				activity.startActivity(recordIntent);
			} else {
				// With no files a null_list toast shows, yet the viewer still opens, only without
				// images_path.
				Toast.makeText(activity, activity.getText(R.string.null_list)
						.toString(), Toast.LENGTH_SHORT).show();
				recordIntent.putExtra("snap", activity.selectedDevice.uid);
				activity.startActivity(recordIntent);
			}
			break;
		case 5:
			// Both the confirm and the cancel listener receive this object.
			new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(activity.getText(R.string.deletecontect_pw))
					.setMessage(activity.getText(R.string.deletecontect))
					.setPositiveButton(
							activity.getText(R.string.confirm),
							new DeleteDeviceConfirmListener(this))
					.setNegativeButton(activity.getText(R.string.cancel),
							new DeleteDeviceCancelListener(this)).show();
			break;
		default:
			break;
		}
	}

}
