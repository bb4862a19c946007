/*
 * Drives MultiViewActivity under Robolectric and checks its two pager pages of four slots: which
 * camera each slot shows, its status text, whether frames arrive, the picker panel, the slot
 * settings dialog and the page tables in DeviceInfo. Each test starts MainActivity through
 * AppFixture with some camera UIDs, may seed slots in the database, then calls open(). tearDown
 * closes the multi-view controller before stopping main. Helpers find a page by the pager's
 * fragment tag, read slot labels through BAR, and count frames with a FrameCounter registered on
 * the app's camera objects.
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
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talraren.elvox.wifi_cam.mode.Chaanel_to_Monitor_Info;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Cameras;

/** The multi-view: pages of four slots, the device picker and the slot settings. */
@RunWith(RobolectricTestRunner.class)
public class MultiViewTest {

	/**
	 * Camera UIDs passed to AppFixture.startMain; stored() rows contain them verbatim, so tests
	 * compare whole tables against strings built from these constants.
	 */
	private static final String FRONT = "AAAA1111BBBB2222CCCC";
	private static final String GARDEN = "DDDD3333EEEE4444FFFF";
	private static final String GARAGE = "GGGG5555HHHH6666JJJJ";
	private static final String CELLAR = "KKKK7777LLLL8888MMMM";
	/**
	 * Status bar ids indexed by slot number 0 to 3, so slot n of a page is BAR[n]; for example,
	 * name(0, 1) reads multi_statusbar_2.
	 */
	private static final int[] BAR = { R.id.multi_statusbar_1, R.id.multi_statusbar_2, R.id.multi_statusbar_3,
			R.id.multi_statusbar_4 };

	/**
	 * Assigned by each test before open(), and also used by stored() to open DeviceInfo.
	 */
	private MainActivity main;
	/**
	 * Non-null only between open() and close(), which lets close() skip the lifecycle calls when a
	 * test never opened the multi-view or already closed it.
	 */
	private ActivityController<MultiViewActivity> multi;
	private MultiViewActivity activity;

	@After
	public void tearDown() {
		// Closes the multi-view before stopping main, the reverse of the order they were started.
		close();
		AppFixture.stopMain();
	}

	/** Opens the multi-view from the device list's button. */
	private void open() {
		main.findViewById(R.id.btn_multi_view).performClick();
		multi = AppFixture.started(main, MultiViewActivity.class);
		activity = multi.get();
		// The pager creates its page fragments asynchronously, and every slot helper goes through
		// page(), which returns null until then.
		Wait.until(() -> page(0) != null && page(1) != null);
	}

	private void close() {
		if (multi != null) {
			// Runs the remaining lifecycle steps in order so the activity is destroyed, then
			// clears the field so a second call does nothing.
			multi.pause().stop().destroy();
			multi = null;
		}
	}

	/** The view of page position of the pager. */
	private View page(int position) {
		// The tag has the form the support FragmentPagerAdapter gives its fragments:
		// "android:switcher:" plus the pager id, a colon and the position. The result is null when
		// no such fragment exists yet or it has no view.
		android.support.v4.app.Fragment f = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.multi_view_pager + ":" + position);
		return f == null ? null : f.getView();
	}

	private String name(int page, int slot) {
		// Throws NullPointerException if the page has not been created; open() waits for both
		// pages to prevent this.
		return ((TextView) page(page).findViewById(BAR[slot]).findViewById(R.id.multi_status_name)).getText().toString();
	}

	private String status(int page, int slot) {
		return ((TextView) page(page).findViewById(BAR[slot]).findViewById(R.id.multi_status_text)).getText().toString();
	}

	private void tap(int page, int id) {
		page(page).findViewById(id).performClick();
		// Runs the main-looper work the click posted, so assertions see the updated views.
		idle();
	}

	private static void idle() {
		// Runs only tasks that are due now and does not advance the looper clock; later() does
		// that, for delayed slides.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void later(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The picker's list, once it has slid in. */
	private ListView picker() {
		// The list appears only once the panel fragment is attached; the static listContainer must
		// then be visible.
		Wait.until(() -> activity.findViewById(R.id.device_list_view) != null);
		assertEquals(View.VISIBLE, MultiViewActivity.listContainer.getVisibility());
		return (ListView) activity.findViewById(R.id.device_list_view);
	}

	private static void pick(ListView list, int position) {
		// Passes the row view, its position, and an id equal to the position.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	/** UID of each stored slot of a page table, "uid/channel/slot". */
	private ArrayList<String> stored(boolean pageOne) {
		ArrayList<String> rows = new ArrayList<String>();
		DeviceInfo db = new DeviceInfo(main);
		// Reads through a fresh DeviceInfo, so the rows show what the activity wrote to the
		// database. For example, "[" + GARDEN + "/0/1]" is GARDEN on channel 0 in slot 1.
		for (Chaanel_to_Monitor_Info slot : pageOne ? db.loadPageOne() : db.loadPageTwo()) {
			rows.add(slot.UID + "/" + slot.ChannelIndex + "/" + slot.MonitorIndex);
		}
		return rows;
	}

	private static MyCamera camera(String uid) {
		// Linear search by UID. It returns null once a camera has been removed from cameraList,
		// and frames() would then throw.
		for (MyCamera camera : MainActivity.cameraList) {
			if (camera.getUID().equals(uid)) {
				return camera;
			}
		}
		return null;
	}

	/** Counts the frames a camera sends from now on. */
	private static AtomicInteger frames(String uid) {
		AtomicInteger count = new AtomicInteger();
		// Registered after open(), so only frames delivered from this point are counted.
		camera(uid).registerIOTCListener(new FrameCounter(count));
		return count;
	}

	/** No frame comes for half a second (frames come five a second while shown). */
	private static void assertNoFrames(AtomicInteger count) throws InterruptedException {
		// The first idle drains callbacks already queued, so they are not counted. The real 500 ms
		// sleep lets background threads deliver, and the second idle runs whatever they posted
		// before the count is read. At five frames a second, a running stream would add about two.
		idle();
		count.set(0);
		Thread.sleep(500);
		idle();
		assertEquals(0, count.get());
	}

	private static void frameWait(AtomicInteger count) {
		// Resets first so frames counted before this call cannot satisfy the wait.
		count.set(0);
		Wait.until(() -> count.get() > 0);
	}

	@Test
	public void storedSlotsShowTheirCamerasAndStreamsFollowPauseResumeAndPages() throws Exception {
		main = AppFixture.startMain(FRONT, GARDEN);
		DeviceInfo db = new DeviceInfo(main);
		// Page one, slot 0 holds FRONT on channel 0, and page two, slot 1 holds GARDEN. All other
		// slots are empty, so their name is blank and their settings button is hidden.
		db.addToPageOne(FRONT, 0, 0);
		db.addToPageTwo(GARDEN, 0, 1);
		open();
		AtomicInteger front = frames(FRONT);
		AtomicInteger garden = frames(GARDEN);

		assertEquals("Front door", name(0, 0));
		assertTrue(status(0, 0).startsWith("Online"));
		assertTrue(page(0).findViewById(R.id.multi_monitor_1).isShown());
		assertEquals("", name(0, 1));
		assertFalse(page(0).findViewById(R.id.multi_settings_2).isShown());
		assertEquals("Garden", name(1, 1));
		frameWait(front);

		// Page two: the first page's stream stops, the second's runs.
		((ViewPager) activity.findViewById(R.id.multi_view_pager)).setCurrentItem(1);
		assertNoFrames(front);
		frameWait(garden);

		// Pausing stops both pages' streams. After resume only the current page, page two, is
		// waited for.
		multi.pause();
		assertNoFrames(garden);
		assertNoFrames(front);
		multi.resume();
		frameWait(garden);
	}

	@Test
	public void pickerFillsEmptySlotsOnBothPagesAndTheLayoutSurvivesARestart() {
		main = AppFixture.startMain(FRONT, GARDEN);
		open();
		// multi_add_2 is slot index 1, which is why the picked camera is later stored with slot 1.
		tap(0, R.id.multi_add_2);
		ListView list = picker();
		// Both cameras are listed before either is placed.
		assertEquals(2, list.getChildCount());
		assertTrue(list.getChildAt(0).findViewById(R.id.devicecell_parent).isShown());
		assertEquals("Garden", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
		assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.status)).getText().toString().startsWith("Online"));
		// While the picker is open the other slots' add buttons do nothing.
		tap(0, R.id.multi_add_3);
		// The back stack still holds one entry, so the second add button pushed no second picker.
		assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
		pick(list, 1);
		assertEquals(View.GONE, MultiViewActivity.listContainer.getVisibility());
		assertEquals("Garden", name(0, 1));
		assertTrue(page(0).findViewById(R.id.multi_monitor_2).isShown());
		frameWait(frames(GARDEN));
		assertEquals("[" + GARDEN + "/0/1]", stored(true).toString());

		// Page two; the picker lists only cameras not yet in a slot.
		((ViewPager) activity.findViewById(R.id.multi_view_pager)).setCurrentItem(1);
		tap(1, R.id.multi_add_1);
		list = picker();
		// On page two, row 1 is hidden because its camera is already in page one's slot, while row
		// 0 stays pickable.
		assertFalse(list.getChildAt(1).findViewById(R.id.devicecell_parent).isShown());
		pick(list, 0);
		assertEquals("Front door", name(1, 0));
		assertEquals("[" + FRONT + "/0/0]", stored(false).toString());

		// Restart the app: the slots come back from the database, with the cameras' new sessions.
		close();
		AppFixture.stopMain();
		// Called with no UIDs, so the slots and cameras shown next come from what the first run
		// left behind.
		main = AppFixture.startMain();
		open();
		assertEquals("Garden", name(0, 1));
		assertTrue(status(0, 1).startsWith("Online"));
		assertEquals("Front door", name(1, 0));
		frameWait(frames(GARDEN));
		frameWait(frames(FRONT));
	}

	@Test
	public void pickerEditModeDeletesACameraAndGoBackClosesIt() throws Exception {
		main = AppFixture.startMain(FRONT, GARDEN);
		// A real file and a matching snapshot row for GARDEN, so the test can check that deleting
		// the camera removes both.
		File snapshot = new File(main.getFilesDir(), "garden.jpg");
		snapshot.createNewFile();
		ContentValues row = new ContentValues();
		row.put("dev_uid", GARDEN);
		row.put("file_path", snapshot.getAbsolutePath());
		row.put("time", 1L);
		SQLiteDatabase db = new DeviceInfo(main).openDatabase();
		db.insert("snapshot", null, row);
		db.close();
		open();
		tap(0, R.id.multi_add_1);
		ListView list = picker();
		activity.findViewById(R.id.device_list_edit).performClick();
		idle();
		View delete = list.getChildAt(1).findViewById(R.id.delete);
		assertTrue(delete.isShown());
		// Taken before the delete, because camera() finds nothing once the camera has been removed
		// from cameraList.
		MyCamera garden = camera(GARDEN);
		delete.performClick();
		idle();

		assertFalse(snapshot.exists());
		assertNull(new DeviceInfo(main).query(GARDEN));
		assertEquals(1, MainActivity.deviceList.size());
		assertEquals(1, MainActivity.cameraList.size());
		assertFalse(garden.isSessionConnected());
		// The open picker's adapter shrinks at once, without being reopened.
		assertEquals(1, list.getAdapter().getCount());

		// GoBack works once the panel has slid in, and closes it after the slide-out.
		later(500);
		activity.findViewById(R.id.GoBack).performClick();
		later(500);
		assertEquals(View.GONE, MultiViewActivity.listContainer.getVisibility());
		assertNull(activity.findViewById(R.id.device_list_view));
		// The picker can be opened again after being closed with GoBack.
		tap(0, R.id.multi_add_1);
		assertNotNull(picker());
	}

	@Test
	public void slotSettingsOpenEventsPhotosSettingsAndChangeOrDeleteTheSlot() throws Exception {
		main = AppFixture.startMain(FRONT, GARDEN);
		// The slot shows the camera's second stream.
		new DeviceInfo(main).addToPageOne(FRONT, 1, 0);
		open();

		settings(R.id.multi_setting_event);
		assertEquals(FRONT, AppFixture.started(activity, EventListActivity.class).get().getIntent().getStringExtra("dev_uid"));

		settings(R.id.multi_setting_photo);
		// With no snapshot folder for the camera, a toast is shown instead of starting an
		// activity.
		assertEquals("No snapshots or recordings yet", ShadowToast.getTextOfLatestToast());
		// The photo screen reads from Snapshot/<uid> under external storage; one file is enough
		// for it to open.
		File folder = new File(Environment.getExternalStorageDirectory(), "Snapshot/" + FRONT);
		folder.mkdirs();
		new File(folder, "one.jpg").createNewFile();
		settings(R.id.multi_setting_photo);
		Intent photos = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecordedShowActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(folder.getAbsolutePath(), photos.getStringExtra("images_path"));

		settings(R.id.multi_setting_set);
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(EditDeviceActivity.class.getName(), edit.intent.getComponent().getClassName());
		// Edit is started for a result with request code 2.
		assertEquals(2, edit.requestCode);

		// Change channel: the picker puts another camera in the slot.
		settings(R.id.multi_setting_changech);
		// Row 1 is GARDEN, the camera not in any slot. It replaces FRONT in slot 0 and channel 0
		// is stored.
		pick(picker(), 1);
		assertEquals("Garden", name(0, 0));
		assertEquals("[" + GARDEN + "/0/0]", stored(true).toString());

		settings(R.id.multi_setting_delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", name(0, 0));
		assertEquals("[]", stored(true).toString());
		// Deleting the slot also clears the static selectedUids, and GARDEN's stream stops.
		assertTrue(MultiViewActivity.selectedUids.isEmpty());
		assertNoFrames(frames(GARDEN));
	}

	/** Opens slot 1's settings dialog and taps one of its buttons. */
	private void settings(int button) {
		// Always uses page one's first slot, the only slot the settings test seeds.
		tap(0, R.id.multi_settings_1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(button).performClick();
		idle();
	}

	@Test
	public void tappingASlotOpensTheLiveViewAndAnOfflineSlotReconnects() throws Exception {
		// CELLAR is offline at start, so its slot shows a timeout status and its monitor stays
		// hidden.
		main = AppFixture.startMain(FRONT, CELLAR);
		DeviceInfo db = new DeviceInfo(main);
		db.addToPageOne(FRONT, 0, 0);
		db.addToPageOne(CELLAR, 0, 1);
		open();
		tap(0, R.id.multi_monitor_1);
		Intent live = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LiveViewActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(FRONT, live.getStringExtra("dev_uid"));
		// MonitorIndex carries the slot index, 0 for multi_monitor_1.
		assertEquals(0, live.getIntExtra("MonitorIndex", -1));

		assertEquals("Connection timed out", status(0, 1));
		assertFalse(page(0).findViewById(R.id.multi_monitor_2).isShown());
		// An offline camera's events and settings can't be opened.
		tap(0, R.id.multi_settings_2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog.findViewById(R.id.multi_setting_event).isEnabled());
		assertFalse(dialog.findViewById(R.id.multi_setting_set).isEnabled());
		// Photos stay enabled, since they are local files and need no connection.
		assertTrue(dialog.findViewById(R.id.multi_setting_photo).isEnabled());
		dialog.findViewById(R.id.multi_setting_cancel).performClick();
		Cameras.find(CELLAR).online = true;
		// With the camera back online, the add button of an occupied but offline slot reconnects
		// it.
		tap(0, R.id.multi_add_2);
		Wait.until(() -> status(0, 1).startsWith("Online"));
		assertTrue(page(0).findViewById(R.id.multi_monitor_2).isShown());
		frameWait(frames(CELLAR));
	}

	@Test
	public void addFromThePickerStoresConnectsAndShowsTheNewCamera() {
		main = AppFixture.startMain(FRONT);
		open();
		tap(0, R.id.multi_add_3);
		picker();
		// Opens the Wi-Fi confirm screen, whose result the multi-view receives through
		// AppFixture.returnResult.
		activity.findViewById(R.id.add_device).performClick();
		ComfirmWifiActivity wifi = AppFixture.started(activity, ComfirmWifiActivity.class).get();
		type(wifi, R.id.wifi_confirm_uid, GARAGE);
		type(wifi, R.id.wifi_confirm_password, "admin");
		type(wifi, R.id.wifi_confirm_name, "Garage");
		type(wifi, R.id.wifi_confirm_ssid, "HomeNet");
		type(wifi, R.id.wifi_confirm_wifi_password, "secret");
		wifi.findViewById(R.id.wifi_confirm_ok).performClick();
		AppFixture.returnResult(wifi, activity);
		idle();

		assertNotNull(new DeviceInfo(main).query(GARAGE));
		// The new device is appended after FRONT, at index 1.
		assertEquals(GARAGE, MainActivity.deviceList.get(1).uid);
		assertEquals("Garage", name(0, 2));
		// multi_add_3 is slot index 2, so the new camera is stored on page one, slot 2, channel 0.
		assertEquals("[" + GARAGE + "/0/2]", stored(true).toString());
		assertEquals("HomeNet", activity.getSharedPreferences("WiFi Setting", 0).getString("wifi_ssid", null));
		Wait.until(() -> status(0, 2).startsWith("Online"));
		frameWait(frames(GARAGE));
	}

	@Test
	public void pickerAddsNoFifthCamera() {
		// Four cameras are already in the list, so add_device starts no activity.
		main = AppFixture.startMain(FRONT, GARDEN, GARAGE, CELLAR);
		open();
		tap(0, R.id.multi_add_1);
		picker();
		activity.findViewById(R.id.add_device).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenshotShowsBothCamerasInTheirSlots() throws Exception {
		main = AppFixture.startMain(FRONT, GARDEN);
		DeviceInfo db = new DeviceInfo(main);
		db.addToPageOne(FRONT, 0, 0);
		// Slots 0 and 3, so the pixel checks cover the first and last monitor.
		db.addToPageOne(GARDEN, 0, 3);
		open();
		frameWait(frames(FRONT));
		frameWait(frames(GARDEN));
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The path is relative to the working directory.
		try (FileOutputStream out = new FileOutputStream("target/multi_view.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A slot's centre pixel must be the colour of the frames its camera sends, which shows the
		// frame was drawn in that slot.
		assertEquals(Cameras.find(FRONT).frameColor(), centre(screen, R.id.multi_monitor_1));
		assertEquals(Cameras.find(GARDEN).frameColor(), centre(screen, R.id.multi_monitor_4));
	}

	private int centre(Bitmap screen, int id) {
		View monitor = page(0).findViewById(id);
		int[] at = new int[2];
		monitor.getLocationInWindow(at);
		// Window coordinates match the bitmap drawn from the decor view. For example, a monitor at
		// (0, 100) that is 200×150 is sampled at (100, 175).
		return screen.getPixel(at[0] + monitor.getWidth() / 2, at[1] + monitor.getHeight() / 2);
	}

	/** Counts frames; the camera's other news is not needed. */
	private static final class FrameCounter implements IRegisterIOTCListener {
		private final AtomicInteger count;

		FrameCounter(AtomicInteger count) {
			this.count = count;
		}

		@Override
		public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
			// Called once per decoded frame; the atomic counter allows delivery from a thread
			// other than the test's.
			count.incrementAndGet();
		}

		@Override public void receiveFrameDataForMediaCodec(Camera c, int ch, byte[] b, int l, int f, byte[] i, boolean k, int t) {}
		@Override public void receiveFrameInfo(Camera c, int ch, long b, int f, int o, int n, int i) {}
		@Override public void receiveSessionInfo(Camera c, int state) {}
		@Override public void receiveChannelInfo(Camera c, int ch, int state) {}
		@Override public void receiveIOCtrlData(Camera c, int ch, int type, byte[] data) {}
	}
}
