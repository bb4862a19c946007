/*
 * Exercises the live view screen opened from the device list, checking both its widgets and the
 * values that reach the CameraDevice returned by Cameras.find. open() starts the main screen and
 * taps the camera's row. online() then advances the main looper past the probe, and most tests
 * need both steps before they tap toolbar buttons. Camera-side fields change on other threads, so
 * tests poll them with Wait.until or read them under the device's lock. pause() sleeps in real
 * time before idling the main looper, so background work can post its results. tearDown pauses,
 * stops and destroys the live view, skipping pause and stop when the paused flag shows the test
 * already did them.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import standin.CameraDevice;
import standin.Cameras;

/** The live view of the stand-in camera "Front door", opened by a tap on its row in the device list. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

	private static final String UID = "AAAA1111BBBB2222CCCC";

	private MainActivity main;
	private CameraDevice device;
	private ActivityController<LiveViewActivity> controller;
	private LiveViewActivity live;
	/**
	 * Set once a test has paused and stopped the controller itself, so tearDown does not do it a
	 * second time.
	 */
	private boolean paused;

	@Before
	public void setUp() {
		// clickCount is static and outlives each test's activities, so it is zeroed before every
		// test.
		MainActivity.clickCount = 0;
	}

	@After
	public void tearDown() {
		// Skipped when no live view was opened or it is already destroyed.
		if (live != null && !live.isDestroyed()) {
			if (!paused) {
				controller.pause().stop();
			}
			controller.destroy();
		}
		AppFixture.stopMain();
	}

	private static List<String> files(File dir) {
		String[] names = dir.list();
		// File.list returns null for a missing folder; returning an empty list keeps
		// before-and-after comparisons working on a first run.
		return names == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names));
	}

	private void open() {
		showList();
		tapRow();
	}

	private void showList() {
		main = AppFixture.startMain(UID);
		device = Cameras.find(UID);
	}

	/** Taps the camera's row in the device list and waits for the first frame. */
	private void tapRow() {
		ListView list = (ListView) main.findViewById(R.id.device_list);
		// Passes the row view built by the adapter as the clicked view, at position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		controller = AppFixture.started(main, LiveViewActivity.class);
		live = controller.get();
		Wait.until(() -> live.frameWidth > 0);
	}

	private void openOnline() {
		open();
		online();
	}

	/** One second after the first frame the live view probes the camera; the answer unlocks the toolbar. */
	private void online() {
		// Advancing the main looper one second fires the delayed probe. The reply comes back
		// asynchronously, so the wait polls isOnline.
		later(Duration.ofSeconds(1));
		Wait.until(() -> live.isOnline);
	}

	private static void later(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	private View view(int id) {
		return live.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void tap(int id) {
		View button = view(id);
		// Fails with the button's resource name when it is hidden, since performClick on a hidden
		// view would still run its listener.
		assertTrue(live.getResources().getResourceEntryName(id) + " shown", button.isShown());
		button.performClick();
	}

	private void tapVideo() {
		View monitor = view(R.id.viewSurface);
		// Down and up at the same point 10 ms apart: a single tap on the video view.
		monitor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		monitor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static void touch(View button, int action) {
		// Sends a single event of the given kind, so the talk button can be pressed and released
		// in separate steps.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
	}

	private static void pause(long millis) {
		try {
			// A real sleep lets camera threads make progress; idling the main looper afterwards
			// runs whatever they posted.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private long heardBytes() {
		// heardBytes is written from camera threads, so it is read under the device's lock.
		synchronized (device) {
			return device.heardBytes;
		}
	}

	/** The PTZ commands the camera gets for a tap: the move at once, the stop 1.5 s later. */
	private List<Integer> ptzCommandsOf(int id) throws InterruptedException {
		List<Integer> seen = new CopyOnWriteArrayList<Integer>();
		AtomicBoolean watching = new AtomicBoolean(true);
		Thread watcher = new Thread(() -> {
			// Starts at 0, so the first nonzero command counts as a change.
			int last = 0;
			// Busy-polls until told to stop and records each change of value, so the same command
			// twice in a row is recorded once.
			while (watching.get()) {
				synchronized (device) {
					if (device.ptzCommand != last) {
						last = device.ptzCommand;
						seen.add(last);
					}
				}
			}
		});
		watcher.start();
		tap(id);
		Wait.until(() -> seen.size() >= 1);
		// Still one entry 200 ms later, which shows the stop waits for the looper's delayed step
		// rather than following the move at once.
		pause(200);
		assertEquals(1, seen.size());
		// Advancing the looper 1.5 s releases the stop; ptz_up, for example, yields [1, 0].
		later(Duration.ofMillis(1500));
		Wait.until(() -> seen.size() >= 2);
		watching.set(false);
		// Joined so the thread no longer reads the device once the method returns.
		watcher.join();
		return seen;
	}

	@Test
	public void opensWithFramesStatusAndTheProbeThatUnlocksTheToolbar() {
		open();
		assertEquals(640, live.frameWidth);
		assertEquals("Live view", text(R.id.action_bar_title));
		// As soon as the first frame shows, the session label starts with the connect-success
		// text.
		assertTrue(text(R.id.session_label).startsWith(main.getString(R.string.but_connect_success)));
		assertFalse(live.isOnline);

		later(Duration.ofSeconds(1));
		Wait.until(() -> live.isOnline);
		assertEquals(device.model, live.deviceModel);
		assertEquals(View.VISIBLE, view(R.id.temperature_layout).getVisibility());
		Wait.until(() -> view(R.id.zoom_in).isShown());
		Wait.until(() -> text(R.id.stats_label_c).equals("640x360"));
		// Displayed of received frames a second, in per cent: from 60 good, from 30 normal.
		assertEquals("Good", text(R.id.humidity_label));
		// These checks sit on both sides of each threshold.
		assertEquals("Good", LiveViewActivity.getQualityLabelStatic(live, 60));
		assertEquals("Normal", LiveViewActivity.getQualityLabelStatic(live, 59));
		assertEquals("Normal", LiveViewActivity.getQualityLabelStatic(live, 30));
		assertEquals("Poor", LiveViewActivity.getQualityLabelStatic(live, 29));
	}

	@Test
	public void videoTapShowsPtzArrowsAndZoomThatMoveTheCamera() throws InterruptedException {
		openOnline();
		tapVideo();
		// Each control yields its move followed by the stop command, 0.
		assertEquals(Arrays.asList(1, 0), ptzCommandsOf(R.id.ptz_up));
		assertEquals(Arrays.asList(23, 0), ptzCommandsOf(R.id.zoom_in));
		tapVideo();
		// A second tap on the video hides both sets of controls again.
		assertFalse(view(R.id.ptz_up).isShown());
		assertFalse(view(R.id.zoom_in).isShown());
	}

	@Test
	public void presetIsSavedByLongPressAndVisitedByTap() {
		openOnline();
		tap(R.id.btnPtz);
		// A long press on the second preset button stores it at index 1 on the camera.
		assertTrue(view(R.id.location02).performLongClick());
		assertEquals("Preset saved", toast());
		Wait.until(() -> device.presetSet[1]);

		tap(R.id.location02);
		Wait.until(() -> "Moved to preset 2".equals(toast()));
		// Index 1 again: the tapped preset, counted from 0.
		assertEquals(1, device.currentPreset);
		tap(R.id.location03);
		// Preset 3 was never saved, so moving to it fails.
		Wait.until(() -> "Could not move to preset 3".equals(toast()));
	}

	@Test
	public void irLightAndAlarmRingSwitchOn() {
		openOnline();
		// Each button sits in a panel that must be opened first, since tap checks that the button
		// is shown.
		tap(R.id.btnTopPanelToggle);
		tap(R.id.infrared_1);
		Wait.until(() -> device.irLight == 1);
		tap(R.id.btnAudioPanelToggle);
		tap(R.id.alarm_1);
		Wait.until(() -> device.alarmRing == 1);
	}

	@Test
	public void flipAndMirrorFollowTheModeTheCameraReports() {
		showList();
		// Set before the row is tapped, so the camera already holds this mode when the live view
		// starts.
		device.videoMode = 3;
		tapRow();
		online();
		// Set elsewhere before: the camera's report (883) tells the live view.
		live.camera.sendIOCtrl(0, 882, AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(0));
		Wait.until(() -> live.isFlipMode && live.isMirrorMode);

		tap(R.id.btnMultiQuality);
		// Each tap sends a new mode, waited on until the camera holds it.
		Wait.until(() -> device.videoMode == 2);
		tap(R.id.btnQuality);
		Wait.until(() -> device.videoMode == 0);
		tap(R.id.btnMultiQuality);
		Wait.until(() -> device.videoMode == 1);
	}

	@Test
	public void qualityIsSentSavedAndKeptInTheDeviceList() {
		openOnline();
		tap(R.id.btnPtzPanelToggle);
		tap(R.id.stream_mode_5);
		// Gives the panel time to close and the send time to go out before the checks.
		pause(300);
		assertEquals(View.GONE, view(R.id.ptz_panel).getVisibility());
		Wait.until(() -> device.videoQuality == 5);
		// Both the database row and the in-memory device list hold the new quality.
		assertEquals(5, new DeviceInfo(live).query(UID).videoQuality);
		assertEquals(5, MainActivity.deviceList.get(0).videoQuality);

		// The show restarts half a second later: frame statistics come again.
		((TextView) view(R.id.stats_label_c)).setText("");
		later(Duration.ofMillis(500));
		Wait.until(() -> text(R.id.stats_label_c).equals("640x360"));
	}

	@Test
	public void environmentModeIsSent() {
		openOnline();
		tap(R.id.btnSensorPanelToggle);
		tap(R.id.environment_1);
		// The panel closes at once, before the camera has the new value.
		assertEquals(View.GONE, view(R.id.sensor_panel).getVisibility());
		Wait.until(() -> device.environmentMode == 1);
	}

	@Test
	public void listenPlaysTheCameraAndHoldToTalkReachesIt() {
		AtomicLong played = new AtomicLong();
		// Counts the bytes every AudioTrack writes; the listener is registered on the shadow
		// class, so it is removed in finally.
		ShadowAudioTrack.OnAudioDataWrittenListener counter = (track, data, format) -> played.addAndGet(data.length);
		ShadowAudioTrack.addAudioDataListener(counter);
		try {
			openOnline();
			tap(R.id.btnSpeak);
			assertTrue(view(R.id.bottom_panel).isShown());
			// Listening shows the bottom panel and starts playback.
			Wait.until(() -> played.get() > 0);

			View talk = view(R.id.touch_talk);
			touch(talk, MotionEvent.ACTION_DOWN);
			// Holding the talk button sends audio, which the camera counts in heardBytes.
			Wait.until(() -> heardBytes() > 0);
			touch(talk, MotionEvent.ACTION_UP);
			// 400 ms after release, then 200 ms more without new bytes, shows that sending has
			// stopped.
			pause(400);
			long heard = heardBytes();
			pause(200);
			assertEquals(heard, heardBytes());

			tap(R.id.btnSpeak);
			assertFalse(live.isListening);
			assertEquals(View.GONE, view(R.id.bottom_panel).getVisibility());
		} finally {
			ShadowAudioTrack.removeAudioDataListener(counter);
		}
	}

	@Test
	public void optionsMenuAudioModeListens() {
		AtomicLong played = new AtomicLong();
		ShadowAudioTrack.OnAudioDataWrittenListener counter = (track, data, format) -> played.addAndGet(data.length);
		ShadowAudioTrack.addAudioDataListener(counter);
		try {
			openOnline();
			// Menu item 5 opens the audio dialog, and that dialog's entry at position 1 turns
			// listening on.
			live.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 5, 0);
			((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 1, 1);
			assertTrue(live.isListening);
			Wait.until(() -> played.get() > 0);
		} finally {
			ShadowAudioTrack.removeAudioDataListener(counter);
		}
	}

	@Test
	public void optionsMenuSnapshotSavesAPictureThatTheGalleryItemOpens() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "Snapshot/" + UID);
		// Files already present are subtracted, so only the new snapshot counts.
		List<String> before = files(dir);
		openOnline();
		// Menu item 2 takes a snapshot, and item 1 opens the gallery.
		live.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 2, 0);
		List<String> added = files(dir);
		added.removeAll(before);
		assertEquals(1, added.size());
		assertTrue(new File(dir, added.get(0)).length() > 0);

		live.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 1, 0);
		Intent intent = shadowOf(live).getNextStartedActivity();
		assertEquals(RecordedShowActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(dir.getAbsolutePath(), intent.getStringExtra("images_path"));
	}

	@Test
	public void snapshotIsWrittenAndScanned() {
		openOnline();
		// With storage removed, the snapshot attempt ends in a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tap(R.id.btnSnapshot);
		assertEquals("No storage is mounted", toast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(R.id.btnSnapshot);
		String path = LiveViewActivity.lastSnapshotPath;
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Snapshot/" + UID), new File(path).getParentFile());
		// The expected name is IMG_, eight digits, an underscore, six digits and .jpg.
		assertTrue(path, new File(path).getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		// Waits until the scanner has the path before the file is checked.
		Wait.until(() -> ShadowMediaScannerConnection.getSavedPaths().contains(path));
		assertTrue(new File(path).length() > 0);

		// Robolectric's scanner only records the path; the scan's end is reported as Android would.
		new SnapshotScanCallback(live).onScanCompleted(path, null);
		Wait.until(() -> "Snapshot saved".equals(toast()));
	}

	@Test
	public void recordingWritesAFileShowsItsTimeAndStopsAfterTwentyMinutes() {
		openOnline();
		File dir = new File(Environment.getExternalStorageDirectory(), "Record/" + UID);
		List<String> before = files(dir);
		tap(R.id.btnRecord);
		assertTrue(live.isRecording);
		// The start shows two toasts: the low-storage warning, then the start notice as the
		// latest.
		assertTrue(ShadowToast.showedToast("Less than 300 MB of storage left"));
		assertEquals("Recording started", toast());
		// Snapshots are disabled while recording.
		assertFalse(view(R.id.btnSnapshot).isEnabled());
		Wait.until(() -> {
			List<String> now = files(dir);
			now.removeAll(before);
			// Named by its start time, which the gallery sorts by.
			return now.size() == 1 && now.get(0).matches("\\d{8}_\\d{6}\\.mp4")
					&& new File(dir, now.get(0)).length() > 0;
		});

		// The first tick comes at the start, then one a second.
		later(Duration.ofSeconds(59));
		assertEquals("REC  00:01:00", text(R.id.status_label));
		// Together with the 59 s above this makes exactly 20 minutes, when the auto-stop runs.
		later(Duration.ofMinutes(19).plusSeconds(1));
		assertFalse(live.isRecording);
		assertEquals("Recording stopped", toast());
		assertEquals("", text(R.id.status_label));
		assertTrue(view(R.id.btnSnapshot).isEnabled());
		// Five more seconds leave the label empty, so no tick outlives the recording.
		later(Duration.ofSeconds(5));
		assertEquals("", text(R.id.status_label));

		// A recording stopped by hand: its auto-stop, due at 20 minutes, leaves the next one running.
		tap(R.id.btnRecord);
		tap(R.id.btnRecord);
		later(Duration.ofMinutes(1));
		tap(R.id.btnRecord);
		// The first recording's stop falls 20 minutes after it started, which is 19 minutes into
		// the third; this wait goes one second past that point.
		later(Duration.ofMinutes(19).plusSeconds(1));
		assertTrue(live.isRecording);
	}

	@Test
	public void recordOnAStreamThatCannotBeRecordedLeavesListenClickable() {
		showList();
		// An MPEG-4 stream.
		device.codec = 76;
		tapRow();
		online();
		// The codec set above makes the record button end in a toast.
		tap(R.id.btnRecord);
		assertEquals("This camera's video cannot be recorded", toast());
		assertFalse(live.isRecording);
		assertTrue(view(R.id.btnSpeak).isClickable());
	}

	@Test
	public void temperatureAndHumidityArePolledUntilTheScreenLeaves() {
		openOnline();
		// Initial readings are 22.5 degrees and 45 per cent humidity, shown in Celsius.
		Wait.until(() -> text(R.id.temp_value_label).equals("22.5"));
		assertEquals("45", text(R.id.temperature_label));
		assertEquals(" \u2103", text(R.id.temp_unit_label));

		synchronized (device) {
			device.temperature = 22f;
			device.humidity = 60f;
		}
		// Position 1 of the COFSwitch preference switches to Fahrenheit: 22 °C × 9/5 + 32 = 71.6.
		live.getSharedPreferences("COFSwitch", Context.MODE_PRIVATE).edit().putInt("position", 1).commit();
		// The next poll comes within five seconds of looper time.
		later(Duration.ofSeconds(5));
		Wait.until(() -> text(R.id.temp_value_label).equals("71.6"));
		assertEquals("60", text(R.id.temperature_label));
		assertEquals(" \u2109", text(R.id.temp_unit_label));

		controller.pause().stop();
		// Marked so tearDown does not pause and stop the controller again.
		paused = true;
		synchronized (device) {
			device.humidity = 70f;
		}
		// Ten seconds of looper time and a real 300 ms pass without an update, so 70 never
		// replaces 60 once the screen is stopped.
		later(Duration.ofSeconds(10));
		pause(300);
		assertEquals("60", text(R.id.temperature_label));
	}

	@Test
	public void streamSelectShowsTheOtherChannel() {
		openOnline();
		tap(R.id.multi_stream);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView streams = (ListView) shadowOf(dialog).getView();
		assertEquals(2, streams.getAdapter().getCount());
		assertEquals("Stream 2", streams.getAdapter().getItem(1).toString());
		((TextView) view(R.id.stats_label_c)).setText("");

		streams.performItemClick(null, 1, 1);
		assertFalse(dialog.isShowing());
		// Item 1 selects channel 1, which the subtitle shows as CH2.
		assertEquals(1, live.channel);
		assertEquals("Live view : Front door - CH2", live.getSupportActionBar().getSubtitle());
		Wait.until(() -> text(R.id.stats_label_c).equals("640x360"));
	}

	@Test
	public void galleryButtonOpensThisCamerasSnapshots() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openOnline();
		tap(R.id.btnSnapshot);
		String name = new File(LiveViewActivity.lastSnapshotPath).getName();
		// Waits until the snapshot reaches the scanner, so the gallery can list it.
		Wait.until(() -> ShadowMediaScannerConnection.getSavedPaths().contains(LiveViewActivity.lastSnapshotPath));

		tap(R.id.btnMulti);
		ActivityController<RecordedShowActivity> gallery = AppFixture.started(live, RecordedShowActivity.class);
		Intent intent = gallery.get().getIntent();
		assertEquals(UID, intent.getStringExtra("snap"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Snapshot/" + UID).getAbsolutePath(),
				intent.getStringExtra("images_path"));
		ListView rows = (ListView) gallery.get().findViewById(R.id.recorded_list);
		// The first gallery row names the snapshot just taken.
		assertEquals("Snapshot: " + name, rows.getAdapter().getItem(0));
		// The gallery runs on its own controller and is destroyed here, since tearDown handles
		// only the live view.
		gallery.pause().stop().destroy();
	}

	@Test
	public void backLeavesWithSnapshotAndChannelForTheDeviceList() {
		openOnline();
		tap(R.id.multi_stream);
		((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 1, 1);

		// Back finishes with RESULT_OK and an intent carrying the uid, the channel and a snapshot
		// image.
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(live.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
		Intent result = shadowOf(live).getResultIntent();
		assertEquals(UID, result.getStringExtra("dev_uid"));
		assertEquals(1, result.getIntExtra("camera_channel", -1));
		assertNotNull(result.getByteArrayExtra("snapshot"));
		// The channel and the snapshot are also written to the database.
		DeviceInfo2 saved = new DeviceInfo(live).query(UID);
		assertEquals(1, saved.channelIndex);
		assertNotNull(saved.snapshot);

		// Cleared first, so the check below proves the result brings the snapshot back.
		MainActivity.deviceList.get(0).snapshot = null;
		// Hands the result to the main screen as if it had come back from the live view.
		shadowOf(main).receiveResult(live.getIntent(), Activity.RESULT_OK, result);
		assertEquals(1, MainActivity.deviceList.get(0).channelIndex);
		assertNotNull(MainActivity.deviceList.get(0).snapshot);
	}

	@Test
	public void actionBarButtonLeavesLikeBack() {
		openOnline();
		tap(R.id.action_bar_button);
		assertTrue(live.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
		assertEquals(UID, shadowOf(live).getResultIntent().getStringExtra("dev_uid"));
	}

	@Test
	public void tenthToolbarTapShowsTheSessionDetails() {
		openOnline();
		// Nine taps leave the details hidden, and the tenth shows them.
		for (int i = 0; i < 9; i++) {
			tap(R.id.toolbar_container);
		}
		assertEquals(View.GONE, view(R.id.session_detail_label).getVisibility());
		tap(R.id.toolbar_container);
		assertTrue(view(R.id.session_detail_label).isShown());
		assertTrue(text(R.id.session_detail_label).startsWith("LAN C: "));
		assertTrue(view(R.id.stats_label_e).isShown());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rotationRebuildsTheLayoutKeepingTheOpenPanel() throws Exception {
		openOnline();
		shot("live_portrait");
		tap(R.id.btnPtzPanelToggle);

		// Switches the qualifiers to landscape, and the controller applies the change, rebuilding
		// the layout.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The landscape layout has no session label and hides the action bar.
		assertNull(view(R.id.session_label));
		assertFalse(live.getActionBar().isShowing());
		assertTrue(view(R.id.ptz_panel).isShown());
		// Landscape has its own copies of the controls, with ids ending in 2.
		tap(R.id.btnPtzPanelToggle2);
		// In landscape, taps on the video toggle the toolbar: the first hides it and the second
		// shows it.
		tapVideo();
		assertFalse(view(R.id.btnRecord2).isShown());
		tapVideo();
		assertTrue(view(R.id.btnRecord2).isShown());
		shot("live_landscape");

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		// pause(0) only idles the main looper, so the rebuilt layout settles.
		pause(0);
		assertTrue(view(R.id.btnSpeak).isShown());
		assertTrue(live.getActionBar().isShowing());
	}

	/** Draws the screen to target/NAME.png; the video shows the camera's colour. */
	private void shot(String name) throws Exception {
		pause(300);
		View root = live.getWindow().getDecorView();
		// ARGB_8888 at the decor view's size; NATIVE graphics mode makes the draw render real
		// pixels.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		View monitor = view(R.id.viewSurface);
		int[] at = new int[2];
		monitor.getLocationInWindow(at);
		// The pixel at the video view's centre, in window coordinates, must match the camera's
		// frame colour.
		assertEquals(device.frameColor(), screen.getPixel(at[0] + monitor.getWidth() / 2, at[1] + monitor.getHeight() / 2));
		assertTrue(view(R.id.btnSnapshot).isShown());
	}

	@Test
	public void toolbarAndVideoTapsAreLockedUntilTheCameraIsOnline() {
		open();
		// Before the camera is online, a toolbar tap only shows a toast and leaves the panel
		// closed.
		tap(R.id.btnPtzPanelToggle);
		assertEquals("The camera is not online yet", toast());
		assertEquals(View.GONE, view(R.id.ptz_panel).getVisibility());
		tapVideo();
		assertFalse(view(R.id.ptz_up).isShown());

		later(Duration.ofSeconds(1));
		Wait.until(() -> live.isOnline);
		tap(R.id.btnPtzPanelToggle);
		assertTrue(view(R.id.ptz_panel).isShown());
	}

	@Test
	public void withoutTheDeviceListTheLiveViewSendsItsExtrasThere() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewActivity.class).putExtra("dev_uid", UID);
		// Only create runs, and the screen finishes there because no device list is open.
		controller = Robolectric.buildActivity(LiveViewActivity.class, intent).create();
		live = controller.get();
		// Set so tearDown skips pause and stop on an activity that was never resumed.
		paused = true;
		assertTrue(live.isFinishing());
		Intent next = shadowOf(live).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(UID, next.getStringExtra("dev_uid"));
	}

	@Test
	public void controlsFollowTheModelAndZoomReplies() {
		showList();
		// No PTZ, no two-way audio or alarm output, no sensors, no optical zoom.
		device.model = "010000012000000";
		device.optZoom = 0;
		tapRow();
		online();
		Wait.until(() -> live.sessionMode == 0);
		assertEquals(View.GONE, view(R.id.btnPtz).getVisibility());
		assertEquals(View.GONE, view(R.id.btnSpeak).getVisibility());
		assertEquals(View.GONE, view(R.id.btnAudioPanelToggle).getVisibility());
		// INVISIBLE rather than GONE, so the temperature block keeps its space.
		assertEquals(View.INVISIBLE, view(R.id.temperature_layout).getVisibility());
		tapVideo();
		assertFalse(view(R.id.ptz_up).isShown());
		assertFalse(view(R.id.zoom_in).isShown());
	}
}
