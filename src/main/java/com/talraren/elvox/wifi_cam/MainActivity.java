package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.talraren.elvox.wifi_cam.util.ArithmeticUtil;
import com.talraren.elvox.wifi_cam.util.LogUtil;
import com.talraren.elvox.wifi_cam.util.PwdSuportCharecterFilter;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.io.File;
import java.util.ArrayList;

/**
 * The device list: loads the saved cameras, connects each one and shows its status as
 * CameraStateHandler sets it. deviceList and cameraList hold each camera's record and camera at
 * the same position; the other screens find their camera there.
 */
public class MainActivity extends Activity implements IRegisterIOTCListener, PwdSuportCharecterFilter.AttachCallback {

	/**
	 * Static so other screens find a camera by position; both lists must change together, at the
	 * same index.
	 */
	public static final ArrayList<DeviceInfo2> deviceList = new ArrayList<DeviceInfo2>();
	public static final ArrayList<MyCamera> cameraList = new ArrayList<MyCamera>();
	/** -1 until the lists are loaded; the live view sends itself back here while it is -1. */
	public static int selectedIndex = -1;
	/** Taps on the live view's toolbar; from 10 on it shows the session details. */
	public static int clickCount;

	BaseAdapter adapter;
	boolean connected;
	boolean monitorStopped = true;
	boolean enableFlag = true;
	MyCamera selectedCamera;
	DeviceInfo2 selectedDevice;
	ItemPickerDialog optionsDialog;
	private final Handler handler = new CameraStateHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logForClassSimpleName(this);
		setContentView(R.layout.activity_main);
		// Filled only when empty; onDestroy clears them, so a new MainActivity loads them again.
		if (deviceList.isEmpty()) {
			for (DeviceInfo2 device : new DeviceInfo(this).loadDevices()) {
				MyCamera camera = new MyCamera(device.nickName, device.uid, device.viewAccount, device.viewPassword);
				// The record takes the camera's UUID, which is how screens pair a record with its
				// camera.
				device.uuid = camera.getUUID();
				deviceList.add(device);
				cameraList.add(camera);
				connectCamera(camera, device);
			}
		}
		// 0 marks the lists as loaded; the live view returns here while it is -1.
		selectedIndex = 0;
		adapter = new CameraListAdapter(this);
		ListView list = (ListView) findViewById(R.id.device_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new DeviceItemClickListener(this));
		list.setOnItemLongClickListener(new DeviceItemLongClickListener(this));
		findViewById(R.id.btn_add_device).setOnClickListener(new ShowAddDeviceListener(this));
		findViewById(R.id.btn_multi_view).setOnClickListener(new OpenMultiViewListener(this));
		findViewById(R.id.btn_about).setOnClickListener(new OpenAboutListener(this));
		findViewById(R.id.btn_clear_list).setOnClickListener(new ClearListClickListener(this));
	}

	/**
	 * Cameras the multi-view's picker added are followed here too, and its adds and deletes show.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		for (MyCamera camera : cameraList) {
			camera.registerIOTCListener(this);
		}
		refreshDeviceList();
	}

	/** Opens the camera's session and channel 0 and asks for what the list and the screens show. */
	private void connectCamera(MyCamera camera, DeviceInfo2 device) {
		// The listener goes before connect so no early state is missed.
		camera.registerIOTCListener(this);
		camera.connect(device.uid);
		camera.start(0, device.viewAccount, device.viewPassword);
		camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		camera.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
		camera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
		camera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
		// 1056 and 1105 are sent only from here, not by InitCamActivity.sendReadAll.
		camera.sendIOCtrl(0, 1056, AVIOCTRLDEFs.SMsgAVIoctrlGetGuardReq.parseContent(0));
		camera.sendIOCtrl(0, 1105, AVIOCTRLDEFs.SMsgAVIoctrlCamGetNameReq.parseContent(0));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data change nothing, not even the list.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bundle extras = data.getExtras();
		if (requestCode == 0) {
			// A camera was added: the extras are its new database row.
			MyCamera camera = new MyCamera(extras.getString("dev_nickname"), extras.getString("dev_uid"),
					extras.getString("view_acc"), extras.getString("view_pwd"));
			DeviceInfo2 device = new DeviceInfo2(extras.getLong("db_id"), camera.getUUID(),
					extras.getString("dev_nickname"), extras.getString("dev_uid"), extras.getString("view_acc"),
					extras.getString("view_pwd"), "", 3, extras.getInt("camera_channel"), null);
			device.isNew = true;
			device.checkSdCard = true;
			// Added to both lists together so their positions stay paired.
			deviceList.add(device);
			cameraList.add(camera);
			connectCamera(camera, device);
			// The new camera's first connection is followed on its own screen.
			startActivity(new Intent(this, InitCamActivity.class).putExtra("dev_uuid", device.uuid));
		} else if (requestCode == 1) {
			// Back from the live view: its last frame becomes the row's thumbnail.
			DeviceInfo2 device = findDevice(extras.getString("dev_uuid"));
			// The snapshot is optional; without one the old thumbnail stays.
			byte[] snapshot = extras.getByteArray("snapshot");
			if (device != null) {
				device.channelIndex = extras.getInt("camera_channel");
				if (snapshot != null) {
					device.snapshot = BitmapFactory.decodeByteArray(snapshot, 0, snapshot.length);
				}
			}
		}
		refreshDeviceList();
	}

	private static DeviceInfo2 findDevice(String uuid) {
		for (DeviceInfo2 device : deviceList) {
			// A null uuid argument matches nothing (equalsIgnoreCase returns false), so the result
			// is null.
			if (device.uuid.equalsIgnoreCase(uuid)) {
				return device;
			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		for (MyCamera camera : cameraList) {
			camera.unregisterIOTCListener(this);
			// Every camera is released before the lists are emptied; -1 then tells the live view
			// the lists are gone.
			camera.disconnect();
		}
		cameraList.clear();
		deviceList.clear();
		selectedIndex = -1;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks before leaving; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setMessage(R.string.exit_confirm)
					.setPositiveButton(R.string.ok, new ExitDialogListener(this))
					.setNegativeButton(R.string.cancel, new MainDismissListener(this)).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void refreshDeviceList() {
		adapter.notifyDataSetChanged();
	}

	/** The device options: reconnect, edit, events, photos, delete (ids 1 to 5). */
	void initOptionsDialog() {
		optionsDialog = new ItemPickerDialog(this, R.style.Theme_2);
		optionsDialog.addItem(getResources(), getText(R.string.menu_reconnect), android.R.drawable.ic_menu_rotate, 1);
		optionsDialog.addItem(getResources(), getText(R.string.menu_edit), android.R.drawable.ic_menu_edit, 2);
		optionsDialog.addItem(getResources(), getText(R.string.menu_events), android.R.drawable.ic_menu_agenda, 3);
		optionsDialog.addItem(getResources(), getText(R.string.menu_photos), android.R.drawable.ic_menu_gallery, 4);
		optionsDialog.addItem(getResources(), getText(R.string.menu_delete), android.R.drawable.ic_menu_delete, 5);
		optionsDialog.setListener(new DeviceMenuActionListener(this));
	}

	/** Tries the camera again 30 seconds after it dropped. */
	void startReconnect(MyCamera camera, DeviceInfo2 device) {
		new Thread(new ReconnectTask(this, camera, device)).start();
	}

	/** Offers to format the camera's SD card; the check box keeps the offer for next time. */
	void showSdCardFormatDialog(MyCamera camera, DeviceInfo2 device) {
		View view = getLayoutInflater().inflate(R.layout.dialog_format_sd, null);
		CheckBox askAgain = (CheckBox) view.findViewById(R.id.sd_format_ask_again);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.sd_format_title).setView(view).create();
		view.findViewById(R.id.sd_format_now).setOnClickListener(
				new SdCardFormatConfirmListener(this, camera, device, askAgain, dialog));
		view.findViewById(R.id.sd_format_later).setOnClickListener(
				new SettingsSaveClickListener(this, device, askAgain, dialog));
		dialog.show();
	}

	/** A custom event (8191): the camera reports total recorded events, kept as the device's badge count. */
	void handleRecordEvent(DeviceInfo2 device, int total, int index, long startMillis) {
		// A null device, a camera not in the list, changes nothing.
		if (device != null) {
			device.badgeCount = total;
			refreshDeviceList();
		}
	}

	void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** At most 128 cameras, and one add at a time: the button rests a second after each tap. */
	boolean canAddDevice() {
		if (!enableFlag || cameraList.size() >= 128) {
			return false;
		}
		// Cleared before the delay is posted, so a second tap within that second is refused.
		enableFlag = false;
		handler.postDelayed(new EnableFlagTask(this), 1000);
		return true;
	}

	void showAddDevice() {
		startActivityForResult(new Intent(this, AddDeviceActivity.class), 0);
	}

	void clearList() {
		// Always position 0: each delete shifts the rest down, and the loop ends when the list is
		// empty.
		while (!cameraList.isEmpty()) {
			deleteDevice(0);
		}
		refreshDeviceList();
	}

	/** Removes the camera at this position: its snapshots, its rows, its session. */
	void deleteDevice(int position) {
		// Both lists lose the same position, keeping them paired.
		DeviceInfo2 device = deviceList.remove(position);
		MyCamera camera = cameraList.remove(position);
		camera.unregisterIOTCListener(this);
		camera.disconnect();
		DeviceInfo db = new DeviceInfo(this);
		SQLiteDatabase database = db.openDatabase();
		// The files go first, while the rows still hold their paths; the rows are removed after.
		Cursor snapshots = database.query("snapshot", new String[] { "file_path" }, "dev_uid = ?",
				new String[] { device.uid }, null, null, null);
		while (snapshots.moveToNext()) {
			// A file already gone makes delete return false, and the loop goes on.
			new File(snapshots.getString(0)).delete();
		}
		snapshots.close();
		database.close();
		// Removal is by UID: every row with this UID goes, not only this position's.
		db.removeSnapshotByUid(device.uid);
		db.removeDeviceByUid(device.uid);
	}

	/** A refused character was typed into a new password. */
	@Override
	public void attach(boolean isLetterOrDigit) {
		// Only a character that is neither letter nor digit shows the toast.
		if (!isLetterOrDigit) {
			Toast.makeText(this, R.string.password_letters_digits, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showAlert(Context context, CharSequence title, CharSequence message, CharSequence button) {
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title)
				.setMessage(message).setPositiveButton(button, new DismissListener()).show();
	}

	public static String parseCameraName(byte[] data) {
		return ArithmeticUtil.byteToString(data);
	}

	/** The title of a camera channel: "Channel 1" in full, "CH1" short. */
	public static CharSequence getDisplayName(Context context, int channel, boolean full) {
		// channel is 0-based, so 0 appears as 1.
		return context.getString(full ? R.string.channel_full : R.string.channel_short, channel + 1);
	}

	private void toHandler(Camera camera, int what, Bundle data) {
		// The camera's UUID tells the handler which list entry a message is about.
		data.putString("requestDevice", ((MyCamera) camera).getUUID());
		Message message = handler.obtainMessage(what);
		message.setData(data);
		handler.sendMessage(message);
	}

	@Override
	public void receiveSessionInfo(Camera camera, int state) {
		toHandler(camera, state, new Bundle());
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int state) {
		// Only channel 0 is started by connectCamera, so other channels are ignored.
		if (avChannel == 0) {
			toHandler(camera, state, new Bundle());
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int ioCtrlType, byte[] data) {
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		toHandler(camera, ioCtrlType, bundle);
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int format,
			byte[] info, boolean isIFrame, int codecId) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum,
			int frameCount, int incompleteFrameCount) {
	}
}
