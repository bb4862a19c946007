package com.talraren.elvox.wifi_cam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;

import com.talraren.elvox.wifi_cam.util.GetAppInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's database: the cameras ("device"), their snapshots ("snapshot") and the cameras shown
 * on the two multi-view pages ("page_one", "page_two"). Every method opens the database and
 * closes it again; openDatabase hands it to a caller that closes it itself.
 */
public class DeviceInfo extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "device.db";
	/**
	 * onUpgrade does nothing, so raising this version leaves the existing tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;

	public DeviceInfo(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// is_new and check_sd default to 1, so a camera stored by addDevice starts as new with the
		// SD check on.
		db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_nickname TEXT, dev_uid TEXT,"
				+ " dev_name TEXT, dev_pwd TEXT, view_acc TEXT, view_pwd TEXT, event_notification INTEGER,"
				+ " camera_channel INTEGER, video_quality INTEGER DEFAULT 0, snapshot BLOB,"
				+ " is_new INTEGER DEFAULT 1, check_sd INTEGER DEFAULT 1)");
		db.execSQL("CREATE TABLE snapshot (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT, file_path TEXT,"
				+ " time INTEGER)");
		db.execSQL("CREATE TABLE page_one (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT,"
				+ " camera_channel INTEGER, monitor_index INTEGER)");
		db.execSQL("CREATE TABLE page_two (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT,"
				+ " camera_channel INTEGER, monitor_index INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The caller owns the returned database and must close it.
	 */
	public SQLiteDatabase openDatabase() {
		return getWritableDatabase();
	}

	/**
	 * The where arguments are bound as ? parameters, not joined into the SQL.
	 */
	private void update(String table, ContentValues values, String where, String... args) {
		SQLiteDatabase db = openDatabase();
		db.update(table, values, where, args);
		db.close();
	}

	private void delete(String table, String where, String... args) {
		SQLiteDatabase db = openDatabase();
		db.delete(table, where, args);
		db.close();
	}

	/** Stores a new camera and returns its row id. */
	public long addDevice(String nickName, String uid, String viewAccount, String viewPassword,
			int eventNotification, int channel) {
		ContentValues values = new ContentValues();
		values.put("dev_nickname", nickName);
		values.put("dev_uid", uid);
		// dev_name and dev_pwd start empty; only updateDeviceInfo sets them.
		values.put("dev_name", "");
		values.put("dev_pwd", "");
		values.put("view_acc", viewAccount);
		values.put("view_pwd", viewPassword);
		values.put("event_notification", eventNotification);
		values.put("camera_channel", channel);
		SQLiteDatabase db = openDatabase();
		// insert returns -1 when the row cannot be stored, and that is what the caller gets.
		long id = db.insert("device", null, values);
		db.close();
		return id;
	}

	public void updateDeviceInfo(long dbId, String uid, String nickName, String devName, String devPassword,
			String viewAccount, String viewPassword, int eventNotification, int channel, int videoQuality) {
		ContentValues values = new ContentValues();
		values.put("dev_uid", uid);
		values.put("dev_nickname", nickName);
		values.put("dev_name", devName);
		values.put("dev_pwd", devPassword);
		values.put("view_acc", viewAccount);
		values.put("view_pwd", viewPassword);
		values.put("event_notification", eventNotification);
		values.put("camera_channel", channel);
		values.put("video_quality", videoQuality);
		// The id is bound as a string; the INTEGER affinity of _id makes it compare as a number.
		update("device", values, "_id = ?", String.valueOf(dbId));
	}

	public void updatePassword(long dbId, String viewPassword) {
		ContentValues values = new ContentValues();
		values.put("view_pwd", viewPassword);
		update("device", values, "_id = ?", String.valueOf(dbId));
	}

	public void clearNewFlag(String uid) {
		ContentValues values = new ContentValues();
		values.put("is_new", 0);
		// SQL = on TEXT is case sensitive here, unlike query(), so the UID must match exactly as
		// stored.
		update("device", values, "dev_uid = ?", uid);
	}

	/** Whether to offer formatting the SD card of this camera. */
	public void saveOption(String uid, boolean checkSdCard) {
		ContentValues values = new ContentValues();
		values.put("check_sd", checkSdCard ? 1 : 0);
		update("device", values, "dev_uid = ?", uid);
	}

	public void saveChannel(String uid, int channel) {
		ContentValues values = new ContentValues();
		values.put("camera_channel", channel);
		update("device", values, "dev_uid = ?", uid);
	}

	/** The camera's thumbnail for the device list, as JPEG bytes. */
	public void saveSnapshot(String uid, byte[] jpeg) {
		ContentValues values = new ContentValues();
		values.put("snapshot", jpeg);
		update("device", values, "dev_uid = ?", uid);
	}

	/** JPEG bytes of the bitmap, or null for no bitmap. */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bitmap is compressed at quality 90 of 100, and any source is re-encoded as JPEG.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public void removeSnapshotByUid(String uid) {
		delete("snapshot", "dev_uid = ?", uid);
	}

	public void removeDeviceByUid(String uid) {
		delete("device", "dev_uid = ?", uid);
	}

	public void removeFromPageOne(String uid, int channel, int monitorIndex) {
		// All three values must match, and every duplicate slot is removed.
		delete("page_one", "dev_uid = ? AND camera_channel = ? AND monitor_index = ?", uid,
				String.valueOf(channel), String.valueOf(monitorIndex));
	}

	public void removeFromPageTwo(String uid, int channel, int monitorIndex) {
		delete("page_two", "dev_uid = ? AND camera_channel = ? AND monitor_index = ?", uid,
				String.valueOf(channel), String.valueOf(monitorIndex));
	}

	/** The stored cameras in the order they were added. */
	public List<DeviceInfo2> loadDevices() {
		List<DeviceInfo2> devices = new ArrayList<DeviceInfo2>();
		SQLiteDatabase db = openDatabase();
		Cursor c = db.query("device", new String[] { "_id", "dev_nickname", "dev_uid", "view_acc", "view_pwd",
				"event_notification", "camera_channel", "video_quality", "snapshot", "is_new", "check_sd" }, null,
				null, null, null, "_id LIMIT 128");
		while (c.moveToNext()) {
			// Column indexes follow the projection above: 8 is snapshot, 9 is is_new and 10 is
			// check_sd.
			byte[] jpeg = c.getBlob(8);
			DeviceInfo2 device = new DeviceInfo2(c.getLong(0), null, c.getString(1), c.getString(2),
					c.getString(3), c.getString(4), "", c.getInt(5), c.getInt(6),
					jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
			device.videoQuality = c.getInt(7);
			// Only 1 counts as true; any other stored value reads as false.
			device.isNew = c.getInt(9) == 1;
			device.checkSdCard = c.getInt(10) == 1;
			devices.add(device);
		}
		c.close();
		db.close();
		return devices;
	}

	/** A stable id of this phone for the push server. */
	public static String getUdid(Context context) {
		// This is Android's ANDROID_ID setting, which a factory reset can change.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppVersion(Context context) {
		return new GetAppInfo(context).getVersionName();
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/** Shows the camera's channel in slot monitorIndex of the first multi-view page. */
	public void addToPageOne(String uid, int channel, int monitorIndex) {
		addToPage("page_one", uid, channel, monitorIndex);
	}

	/** Shows the camera's channel in slot monitorIndex of the second multi-view page. */
	public void addToPageTwo(String uid, int channel, int monitorIndex) {
		addToPage("page_two", uid, channel, monitorIndex);
	}

	private void addToPage(String table, String uid, int channel, int monitorIndex) {
		ContentValues values = new ContentValues();
		values.put("dev_uid", uid);
		values.put("camera_channel", channel);
		values.put("monitor_index", monitorIndex);
		SQLiteDatabase db = openDatabase();
		// There is no check for an existing row, so the same slot can be stored twice.
		db.insert(table, null, values);
		db.close();
	}

	/** The slots of the first multi-view page, oldest first; the UUIDs are left to the caller. */
	public ArrayList<com.talraren.elvox.wifi_cam.mode.Chaanel_to_Monitor_Info> loadPageOne() {
		return loadPage("page_one");
	}

	/** The slots of the second multi-view page, oldest first; the UUIDs are left to the caller. */
	public ArrayList<com.talraren.elvox.wifi_cam.mode.Chaanel_to_Monitor_Info> loadPageTwo() {
		return loadPage("page_two");
	}

	private ArrayList<com.talraren.elvox.wifi_cam.mode.Chaanel_to_Monitor_Info> loadPage(String table) {
		ArrayList<com.talraren.elvox.wifi_cam.mode.Chaanel_to_Monitor_Info> slots =
				new ArrayList<com.talraren.elvox.wifi_cam.mode.Chaanel_to_Monitor_Info>();
		SQLiteDatabase db = openDatabase();
		Cursor c = db.query(table, new String[] { "dev_uid", "camera_channel", "monitor_index" }, null, null, null,
				null, "_id");
		while (c.moveToNext()) {
			slots.add(new com.talraren.elvox.wifi_cam.mode.Chaanel_to_Monitor_Info(c.getString(0), null, c.getInt(1),
					c.getInt(2)));
		}
		c.close();
		db.close();
		return slots;
	}

	/** The stored camera with this UID, or null. */
	public DeviceInfo2 query(String uid) {
		// This loads every device and decodes every snapshot to find one camera; the first match
		// wins.
		for (DeviceInfo2 device : loadDevices()) {
			if (device.uid.equalsIgnoreCase(uid)) {
				return device;
			}
		}
		return null;
	}

	/** The app signs in to no account of its own: the user name is empty. */
	public static String getUserName() {
		return "";
	}

	/** The app signs in to no account of its own: the password is empty. */
	public static String getUserPassword() {
		return "";
	}
}
