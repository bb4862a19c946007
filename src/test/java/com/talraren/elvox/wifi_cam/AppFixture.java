package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.CameraDevice;
import standin.Cameras;

/**
 * Starts the device list as the user left it: the given stand-in cameras stored as if added
 * earlier, each connected until its status settles. stopMain() closes it and its sessions.
 */
public final class AppFixture {

	private static ActivityController<MainActivity> main;

	private AppFixture() {
	}

	public static MainActivity startMain(String... uids) {
		Cameras.reset();
		DeviceInfo db = new DeviceInfo(RuntimeEnvironment.getApplication());
		for (String uid : uids) {
			CameraDevice camera = Cameras.find(uid);
			// An unknown UID is stored with the UID as its name and "admin" as its password.
			db.addDevice(camera == null ? uid : camera.name, uid, "admin", camera == null ? "admin" : camera.password, 3, 0);
		}
		// The list is set up and made visible, so its rows are laid out for the tests.
		main = Robolectric.buildActivity(MainActivity.class).setup().visible();
		MainActivity activity = main.get();
		Wait.until(() -> settled(activity));
		return activity;
	}

	/** Every camera's status is in and none is still connecting. */
	public static boolean settled(MainActivity activity) {
		for (DeviceInfo2 device : MainActivity.deviceList) {
			// An empty status, or the connecting text, means the camera is still settling.
			if (device.connectionStatus == null || device.connectionStatus.isEmpty()
					|| device.connectionStatus.equals(activity.getString(R.string.but_connect_state))) {
				return false;
			}
		}
		return true;
	}

	public static void stopMain() {
		if (main != null) {
			// The full lifecycle runs, so the screen closes its camera sessions.
			main.pause().stop().destroy();
			main = null;
		}
	}

	/** Builds the activity that from started last, with the intent it was given. */
	public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The test fails here if a different screen was started.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().visible();
	}

	/** The row at position as the device list shows it: "name: status". */
	public static String row(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.device_list);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.camera_name)).getText() + ": "
				+ ((TextView) row.findViewById(R.id.camera_status)).getText();
	}

	/** Hands a finished screen's result to the screen that started it. */
	public static void returnResult(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// The starting intent is passed back with the result, so the result is matched to the
		// request.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
