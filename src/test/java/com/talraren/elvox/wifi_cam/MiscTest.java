/*
 * Covers the about screen with its links, call dialog and support dialog, the InitCamActivity that
 * follows adding a camera, and the two download managers over a session to FRONT. The init screens
 * built by addCamera are kept in initScreens, and the session from open() is kept in camera, so
 * close() can tear them down with the main activity after each test. Download results arrive on
 * manager threads and are collected by Downloads in concurrent collections, which the tests poll
 * with Wait.until.
 */
package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.tutk.IOTC.LargeDownloadListener;
import com.tutk.IOTC.LargeDownloadManager;
import com.tutk.IOTC.SingelDownloadListener;
import com.tutk.IOTC.SingleDownloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CameraDevice;
import standin.Cameras;

/** The about screen and its dialogs; the camera's init screen and the download managers. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {

	private static final String FRONT = "AAAA1111BBBB2222CCCC";
	private static final String CELLAR = "KKKK7777LLLL8888MMMM";

	/**
	 * Every init screen a test opens, torn down in close().
	 */
	private final List<ActivityController<InitCamActivity>> initScreens = new ArrayList<ActivityController<InitCamActivity>>();
	/**
	 * The session opened by open(); null when a test opens none.
	 */
	private MyCamera camera;

	@After
	public void close() {
		for (ActivityController<InitCamActivity> init : initScreens) {
			init.pause().stop().destroy();
		}
		AppFixture.stopMain();
		// Only tests that called open() have a session to disconnect.
		if (camera != null) {
			camera.disconnect();
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Starts an empty device list and follows its about button into AboutActivity.
	 */
	private static AboutActivity openAbout() {
		MainActivity main = AppFixture.startMain();
		main.findViewById(R.id.btn_about).performClick();
		return AppFixture.started(main, AboutActivity.class).get();
	}

	@Test
	public void aboutShowsVersionsOpensItsPagesCallsAndGoesBack() {
		AboutActivity about = openAbout();
		assertEquals("1.0", text(about, R.id.version));
		assertEquals("1.1.0.0", text(about, R.id.iotcversion));
		assertEquals("1.2.0.0", text(about, R.id.avversion));

		about.findViewById(R.id.productIntroduction).performClick();
		Product_Introduction intro = AppFixture.started(about, Product_Introduction.class).get();
		ArrayList<View> found = new ArrayList<View>();
		// Exactly one view in the introduction screen carries the introduction text.
		intro.getWindow().getDecorView().findViewsWithText(found, intro.getString(R.string.product_introduction_text),
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());

		// The web site and the call only go as intents: Robolectric opens and dials nothing.
		about.findViewById(R.id.website).performClick();
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.camera-vendor.example", web.getDataString());

		// In the call dialog, Cancel starts nothing and OK starts a call intent.
		about.findViewById(R.id.versionInfo).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cancel", call.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		call.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(call.isShowing());
		assertNull(shadowOf(about).getNextStartedActivity());
		about.findViewById(R.id.versionInfo).performClick();
		call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("OK", call.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:+1-555-0100", dial.getDataString());

		about.findViewById(R.id.btnBack).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void supportOpensTheVersionDialogWithTheUserIdAndVersions() {
		AboutActivity about = openAbout();
		// Set before the click, because the dialog reads the id when it opens.
		Settings.Secure.putString(about.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
		about.findViewById(R.id.SupportForm).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog instanceof VersionInfoDialog);
		assertEquals("Support information", shadowOf(dialog).getTitle().toString());
		assertEquals("phone-1 1.1.0.0 1.2.0.0", ((TextView) dialog.findViewById(R.id.text_about)).getText() + " "
				+ ((TextView) dialog.findViewById(R.id.text_iotcversion)).getText() + " "
				+ ((TextView) dialog.findViewById(R.id.text_avversion)).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	/** Adds the camera through the add screen; the list then starts the camera's init screen. */
	private InitCamActivity addCamera(MainActivity main, String name, String uid, String password) {
		// Moves the clock one second first, because the add button ignores clicks that come within
		// a second of the last one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.btn_add_device).performClick();
		AddDeviceActivity add = AppFixture.started(main, AddDeviceActivity.class).get();
		add.deviceNameInput.setText(name);
		add.uidInput.setText(uid);
		add.passwordInput.setText(password);
		// button4 confirms the form; returnResult passes its result to the list, which then starts
		// InitCamActivity.
		add.findViewById(R.id.button4).performClick();
		AppFixture.returnResult(add, main);
		ActivityController<InitCamActivity> init = AppFixture.started(main, InitCamActivity.class);
		initScreens.add(init);
		return init.get();
	}

	@Test
	public void initScreenConnectsAnAddedCameraShowsItsStatesAndReconnectsIt() throws InterruptedException {
		MainActivity main = AppFixture.startMain();
		InitCamActivity init = addCamera(main, "Front door", FRONT, "admin123");
		assertEquals("Front door " + FRONT, text(init, R.id.init_cam_name) + " " + text(init, R.id.init_cam_uid));
		// The test waits for the status and the info line together, since the info line is filled
		// in after the connection.
		Wait.until(() -> "Connected".equals(text(init, R.id.init_cam_status)) && text(init, R.id.init_cam_info).length() > 0);
		assertEquals("Model 010000001000000, vendor Stand-in, firmware 1.2.3.4", text(init, R.id.init_cam_info));
		DeviceInfo2 device = MainActivity.deviceList.get(0);
		assertTrue(device.online);

		// The camera drops off; it is tried again 30 s after, once it is back.
		CameraDevice front = Cameras.find(FRONT);
		front.online = false;
		Wait.until(() -> "Connection timed out".equals(text(init, R.id.init_cam_status)));
		assertFalse(device.online);
		// While the camera is down a connection helper exists; it is cleared once the camera
		// connects again.
		assertNotNull(init.connectionHelper);
		front.online = true;
		// A second and a half after the camera is back the status has not changed, because the
		// retry waits 30 s from lastTimestamp.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Connection timed out", text(init, R.id.init_cam_status));
		// 30 s pass.
		InitCamActivity.lastTimestamp -= 30000;
		Wait.until(() -> "Connected".equals(text(init, R.id.init_cam_status)) && init.connectionHelper == null);
		assertTrue(device.online);
	}

	@Test
	public void initScreenShowsAWrongPasswordAndAnOfflineCameraAndFollowsTheWifi() {
		MainActivity main = AppFixture.startMain();
		// FRONT is given a wrong password here; CELLAR never answers and ends in "Unknown error".
		InitCamActivity wrong = addCamera(main, "Front door", FRONT, "nope");
		Wait.until(() -> "Invalid UID or password".equals(text(wrong, R.id.init_cam_status)));
		assertFalse(wrong.device.online);

		InitCamActivity offline = addCamera(main, "Cellar", CELLAR, "cellar42");
		Wait.until(() -> "Unknown error".equals(text(offline, R.id.init_cam_status)));
		assertFalse(offline.device.online);

		// A request kept for the phone's Wi-Fi stays while the Wi-Fi is down and is dropped once it is back.
		InitCamActivity.cachedUser = "kept";
		InitCamActivity.wifiReconnecting = true;
		// These flags are set the way an ongoing Wi-Fi reconnect would leave them.
		offline.networkEnabled = true;
		wifi(offline, NetworkInfo.State.DISCONNECTED);
		assertEquals("kept", InitCamActivity.cachedUser);
		// On CONNECTED the kept user is emptied and both flags are cleared.
		wifi(offline, NetworkInfo.State.CONNECTED);
		assertEquals("", InitCamActivity.cachedUser);
		assertFalse(InitCamActivity.wifiReconnecting || offline.networkEnabled);
	}

	/** Puts the phone's Wi-Fi in this state and tells the app its network changed. */
	private static void wifi(Activity activity, NetworkInfo.State state) {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's connectivity shadow holds the Wi-Fi info, and the broadcast below makes
		// the app read it.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling runs the receiver before the caller checks the flags.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A session and channel 0 to the stand-in camera, as the README's example opens it. */
	private MyCamera open() {
		camera = new MyCamera("Front door", FRONT, "admin", "admin123");
		// connect opens the session and start opens channel 0 with the account; the channel comes
		// up on another thread, hence the wait.
		camera.connect(FRONT);
		camera.start(0, "admin", "admin123");
		Wait.until(() -> camera.isChannelConnected(0));
		return camera;
	}

	/** Writes down what the download managers report, one line a file, and keeps the files. */
	private static class Downloads implements SingelDownloadListener, LargeDownloadListener {
		/**
		 * Callbacks run on download threads while the test polls, so both collections are
		 * concurrent.
		 */
		final List<String> lines = new CopyOnWriteArrayList<String>();
		final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

		@Override
		public void onDownloadComplete(String fileName, byte[] data) {
			// The single-manager callbacks pass "-" and -1 as serial and index to the
			// four-argument ones, so both managers write lines of the same form.
			onDownloadComplete("-", -1, fileName, data);
		}

		@Override
		public void onDownloadFailed(String fileName) {
			onDownloadFailed("-", -1, fileName);
		}

		@Override
		public void onDownloadComplete(String serialNum, int fileIndex, String fileName, byte[] data) {
			files.put(fileName, data);
			// Each line holds the serial, the index, the file name and the byte count.
			lines.add(serialNum + " " + fileIndex + " " + fileName + " " + data.length);
		}

		@Override
		public void onDownloadFailed(String serialNum, int fileIndex, String fileName) {
			lines.add("failed " + serialNum + " " + fileIndex + " " + fileName);
		}

		/** Each file equals the camera's. */
		void assertFromCamera() {
			// Only files that arrived are compared; failed ones never enter files.
			for (String name : files.keySet()) {
				assertTrue(name, Arrays.equals(Cameras.find(FRONT).files.get(name), files.get(name)));
			}
		}
	}

	@Test
	public void largeDownloadManagerDownloadsAFileByNumberAndQueuedOnesByName() {
		MyCamera camera = open();
		Downloads downloads = new Downloads();
		LargeDownloadManager manager = new LargeDownloadManager(camera, camera.getMSID());
		// A download by number reports no serial, which prints as null; a queued download reports
		// index 0.
		manager.startDownload(1, downloads);
		Wait.until(() -> downloads.lines.size() == 1);
		// Each queued entry pairs a serial with a file name, and startMultiDownload takes them in
		// order.
		manager.mRequestQuene.Enqueue("A1", "readme.txt");
		manager.startMultiDownload(downloads);
		Wait.until(() -> downloads.lines.size() == 2);
		assertEquals(Arrays.asList("null 1 record_0001.bin 2500", "A1 0 readme.txt 37"), downloads.lines);
		downloads.assertFromCamera();
		manager.stopDownload();
	}

	@Test
	public void queuedFilesComeMissingOnesFailAndLaterStartsWakeTheManagers() {
		MyCamera camera = open();
		Downloads single = new Downloads();
		SingleDownloadManager singleManager = new SingleDownloadManager(camera, camera.getMSID());
		singleManager.setSingelDownloadListener(single);
		// A name the camera does not have fails, after which the manager waits for more work.
		singleManager.mRequestQuene.Enqueue("nothing.txt");
		singleManager.startDownload();
		Wait.until(() -> single.lines.size() == 1);
		// A later start wakes the manager.
		singleManager.mRequestQuene.Enqueue("readme.txt");
		singleManager.mRequestQuene.Enqueue("record_0001.bin");
		// The second start wakes the manager for the two new names, which are handled in queue
		// order.
		singleManager.startDownload();
		Wait.until(() -> single.lines.size() == 3);
		assertEquals(Arrays.asList("failed - -1 nothing.txt", "- -1 readme.txt 37", "- -1 record_0001.bin 2500"),
				single.lines);
		single.assertFromCamera();
		// download_list keeps only the names that arrived, not the failed one.
		assertEquals(Arrays.asList("readme.txt", "record_0001.bin"), singleManager.download_list);
		singleManager.stopDownload();

		Downloads large = new Downloads();
		LargeDownloadManager largeManager = new LargeDownloadManager(camera, camera.getMSID());
		// Number 7 matches no file, so it fails with a null serial and name.
		largeManager.startDownload(7, large);
		Wait.until(() -> large.lines.size() == 1);
		largeManager.mRequestQuene.Enqueue("B1", "none.bin");
		largeManager.mRequestQuene.Enqueue("B2", "record_0001.bin");
		largeManager.startMultiDownload(large);
		Wait.until(() -> large.lines.size() == 3);
		// A failed queued entry reports index -1, and one that arrives reports the camera's index
		// for the file.
		assertEquals(Arrays.asList("failed null 7 null", "failed B1 -1 none.bin", "B2 1 record_0001.bin 2500"), large.lines);
		large.assertFromCamera();
		largeManager.stopDownload();
	}
}
