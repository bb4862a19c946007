/*
 * Drives the launch screen and the device list of MainActivity under Robolectric against the
 * cameras that Cameras.find returns, checking rows, dialogs, started intents and database
 * contents. Each test seeds DeviceInfo rows or passes UIDs to AppFixture.startMain, acts through
 * tap, pick or button clicks, and uses Wait.until for the background connection work to show in
 * the list. The app and the tests share MainActivity's static deviceList and cameraList and the
 * database, so the tests read them directly. stop() tears the activity down after each test.
 */
package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.talraren.elvox.wifi_cam.AppFixture.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.CameraDevice;
import standin.Cameras;

/** App start and the device list, with the stand-in cameras of stubs/cameras.conf. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * UIDs by which Cameras.find and the app's database look up cameras; the row labels the tests
	 * expect follow from these.
	 */
	private static final String FRONT = "AAAA1111BBBB2222CCCC";
	private static final String GARDEN = "DDDD3333EEEE4444FFFF";
	private static final String GARAGE = "GGGG5555HHHH6666JJJJ";
	private static final String CELLAR = "KKKK7777LLLL8888MMMM";
	private static final String UNKNOWN = "ZZZZ0000ZZZZ0000ZZZZ";

	@After
	public void stop() {
		// Runs after every test so the MainActivity that AppFixture.startMain left running is torn
		// down before the next test starts one.
		AppFixture.stopMain();
	}

	private static DeviceInfo db() {
		// A new DeviceInfo on each call, so each read goes to the database again and shows what
		// the app has written by then.
		return new DeviceInfo(RuntimeEnvironment.getApplication());
	}

	private static void tap(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.device_list);
		// Fires the list's item click for the row at position, with no row view and the position
		// used as the id too.
		list.performItemClick(null, position, position);
	}

	/** Long-presses the row and picks the item at index of its options dialog. */
	private static void pick(MainActivity main, int position, int index) {
		ListView list = (ListView) main.findViewById(R.id.device_list);
		// Calls the long-click listener directly and asserts that it consumed the press, which is
		// what opens the options dialog.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, position));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		// Idling the main looper runs the work the chosen option posted before the test checks its
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The threads running a ReconnectTask now. */
	private static Set<Thread> reconnectTasks() {
		Set<Thread> found = new HashSet<Thread>();
		// Looks for a ReconnectTask frame in the stack of every live thread. The set keeps each
		// thread once, even when several frames match, so a snapshot taken before an event can be
		// subtracted from one taken after it.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals(ReconnectTask.class.getName())) {
					found.add(thread.getKey());
				}
			}
		}
		return found;
	}

	@Test
	public void splashFadesIntoTheDeviceList() {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// Moves the main looper clock 1.5 s so the splash's delayed finish and its fade
		// transitions fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(splash.get().isFinishing());
		assertEquals(R.anim.mainfadein, shadowOf(splash.get()).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.splashfadeout, shadowOf(splash.get()).getPendingTransitionExitAnimationResourceId());
		// AppFixture.started launches the MainActivity that the splash asked for. With no cameras
		// the list holds only the add row, shown as its label followed by ": ".
		ActivityController<MainActivity> main = AppFixture.started(splash.get(), MainActivity.class);
		assertEquals(main.get().getString(R.string.add_camera_row) + ": ", row(main.get(), 0));
		main.pause().stop().destroy();
	}

	@Test
	public void listShowsEachCamerasNameAndStatus() {
		// The two database rows come first, Porch with the password FRONT accepts and Garden with
		// one GARDEN refuses. startMain adds CELLAR and UNKNOWN after them, which gives four rows
		// in that order.
		db().addDevice("Porch", FRONT, "admin", "admin123", 3, 0);
		db().addDevice("Garden", GARDEN, "admin", "guess", 3, 0);
		MainActivity main = AppFixture.startMain(CELLAR, UNKNOWN);
		// 1106 gives the camera's own name.
		Wait.until(() -> row(main, 0).startsWith("Front door"));
		assertEquals("Front door: Online    Alarm system off", row(main, 0));
		assertEquals("Garden: Unknown device or wrong password", row(main, 1));
		assertEquals("Cellar: Connection timed out", row(main, 2));
		assertEquals(UNKNOWN + ": Reconnecting…", row(main, 3));
		// The first connection clears the new-camera flag in the database.
		assertFalse(db().loadDevices().get(0).isNew);
		// Garden never connected, so its new-camera flag is still set.
		assertTrue(db().loadDevices().get(1).isNew);
	}

	@Test
	public void droppedCameraIsReconnectedOnceThirtySecondsLater() {
		MainActivity main = AppFixture.startMain(FRONT);
		// Reconnect threads that already exist, so that later only the threads started by the drop
		// are counted.
		Set<Thread> before = reconnectTasks();
		Cameras.find(FRONT).online = false;
		Wait.until(() -> row(main, 0).equals("Front door: Reconnecting…"));
		// Time of the drop as the test sees it; the check against 28000 ms allows for the wait
		// that came before this line.
		long dropped = System.currentTimeMillis();
		Cameras.find(FRONT).online = true;
		Set<Thread> started = reconnectTasks();
		started.removeAll(before);
		// Exactly one new ReconnectTask thread per drop, even though the camera is already back
		// online.
		assertEquals(1, started.size());
		// A longer wait limit than usual, because the reconnect only fires after its 30 s delay.
		Wait.until(() -> MainActivity.deviceList.get(0).online, 35);
		assertTrue(System.currentTimeMillis() - dropped > 28000);
		assertEquals("Front door: Online    Alarm system off", row(main, 0));
		// The task ends after its one reconnect.
		Wait.until(() -> !started.iterator().next().isAlive());
	}

	@Test
	public void tapAsksForAWrongPasswordSavesAndUsesIt() {
		// Only GARDEN is in the database, and its password is refused, so a tap on row 0 opens the
		// password prompt instead of the live view.
		db().addDevice("Garden", GARDEN, "admin", "guess", 3, 0);
		MainActivity main = AppFixture.startMain();
		tap(main, 0);
		AlertDialog prompt = latest();
		assertEquals(main.getString(R.string.prompt_enter_device_pw), shadowOf(prompt).getMessage());
		((EditText) shadowOf(prompt).getView()).setText("garden99");
		// The typed password is saved to the database and used for a new connection; the row going
		// online shows the second part.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> row(main, 0).startsWith("Garden: Online"));
		assertEquals("garden99", db().loadDevices().get(0).viewPassword);
	}

	@Test
	public void tapForcesTheDefaultPasswordToBeChanged() {
		// GARAGE is reached with its default password, so a tap shows the warning, and its
		// positive button leads on to the change dialog.
		MainActivity main = AppFixture.startMain(GARAGE);
		tap(main, 0);
		assertEquals(main.getString(R.string.error_pw_popup), shadowOf(latest()).getMessage());
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the change dialog that the warning's button posted appear before latest()
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog change = latest();
		((EditText) change.findViewById(R.id.old_password)).setText("admin");
		// The new-password fields take letters and digits, pasted at once too.
		((EditText) change.findViewById(R.id.new_password)).setText("garage77");
		((EditText) change.findViewById(R.id.con_new_password)).setText("garage77");
		change.findViewById(R.id.modify_password_save).performClick();
		// The change shows first on the camera itself, then in the database row, and the dialog
		// closes.
		Wait.until(() -> "garage77".equals(Cameras.find(GARAGE).password));
		assertEquals("garage77", db().loadDevices().get(0).viewPassword);
		assertFalse(change.isShowing());
	}

	@Test
	public void tapOpensTheLiveViewOfAnOnlineCamera() {
		MainActivity main = AppFixture.startMain(FRONT);
		tap(main, 0);
		// peek, not get, leaves the intent queued, so AppFixture.started below can still launch
		// LiveViewActivity from it.
		IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		Bundle extras = started.intent.getExtras();
		assertEquals(FRONT, extras.getString("dev_uid"));
		assertEquals(MainActivity.cameraList.get(0).getUUID(), extras.getString("dev_uuid"));
		assertEquals("Front door", extras.getString("dev_nickname"));
		assertEquals("Online    Alarm system off", extras.getString("conn_status"));
		assertEquals("admin", extras.getString("view_acc"));
		assertEquals("admin123", extras.getString("view_pwd"));
		assertEquals(0, extras.getInt("camera_channel", -1));
		ActivityController<LiveViewActivity> live = AppFixture.started(main, LiveViewActivity.class);
		assertFalse(live.get().isFinishing());
		live.pause().stop().destroy();
	}

	@Test
	public void longPressReconnectsAndOpensEditEventsAndPhotos() {
		MainActivity main = AppFixture.startMain(FRONT);
		// The alarm state changes on the camera before the reconnect, so the row text shows the
		// state fetched again on reconnect.
		Cameras.find(FRONT).guardOn = 1;
		// The options are, by index, reconnect, edit, events, photos and delete.
		pick(main, 0, 0);
		// The labels' colour stands apart from the dialog's background.
		assertTrue(Math.abs(Color.luminance(((TextView) latest().getListView().getAdapter().getView(0, null, latest().getListView())).getCurrentTextColor())
				- Color.luminance(latest().getContext().obtainStyledAttributes(new int[] { android.R.attr.colorBackground }).getColor(0, 0))) > 0.5f);
		Wait.until(() -> row(main, 0).equals("Front door: Online    Alarm system on"));

		pick(main, 0, 1);
		// get takes each intent off the queue, so each later check reads the intent of the latest
		// pick.
		IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(EditDeviceActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(2, edit.requestCode);
		// The editor receives the database row id, not the UID.
		assertEquals(MainActivity.deviceList.get(0).dbId, edit.intent.getLongExtra("db_id", -1));

		// A nonzero event type is set so the test can see that opening the event list resets it to
		// 0.
		MainActivity.deviceList.get(0).eventType = 2;
		pick(main, 0, 2);
		Intent events = shadowOf(main).getNextStartedActivity();
		assertEquals(EventListActivity.class.getName(), events.getComponent().getClassName());
		assertEquals(FRONT, events.getStringExtra("dev_uid"));
		assertEquals(0, MainActivity.deviceList.get(0).eventType);

		pick(main, 0, 3);
		Intent photos = shadowOf(main).getNextStartedActivity();
		assertEquals(RecordedShowActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(FRONT, photos.getStringExtra("snap"));
		// No snapshots are stored for FRONT here, so the empty-list toast appears along with the
		// photo screen.
		assertEquals(main.getString(R.string.null_list), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteAsksFirstThenRemovesTheCameraItsRowsAndFiles() throws Exception {
		MainActivity main = AppFixture.startMain(FRONT, GARAGE);
		// Kept before the deletion, because the list entry goes away but the session is checked at
		// the end.
		MyCamera front = MainActivity.cameraList.get(0);
		File shot = File.createTempFile("shot", ".jpg");
		// A snapshot row for FRONT that points at a real temporary file, so the deletion can be
		// seen both in the table and on disk.
		SQLiteDatabase database = db().openDatabase();
		ContentValues values = new ContentValues();
		values.put("dev_uid", FRONT);
		values.put("file_path", shot.getPath());
		database.insert("snapshot", null, values);
		database.close();

		pick(main, 0, 4);
		// The negative answer keeps both cameras.
		latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, MainActivity.deviceList.size());

		pick(main, 0, 4);
		// The positive answer removes the camera from the list, its database row, its snapshot
		// rows and their files.
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, MainActivity.deviceList.size());
		assertTrue(row(main, 0).startsWith("Garage"));
		assertEquals(1, db().loadDevices().size());
		assertEquals(GARAGE, db().loadDevices().get(0).uid);
		database = db().openDatabase();
		assertEquals(0, database.query("snapshot", null, null, null, null, null, null).getCount());
		database.close();
		assertFalse(shot.exists());
		// The session closes in the background, so the test waits for it.
		Wait.until(() -> !front.isSessionConnected());
	}

	@Test
	public void unformattedCardIsOfferedUntilFormattedOrDeclined() {
		MainActivity main = AppFixture.startMain(FRONT);
		CameraDevice front = Cameras.find(FRONT);
		String title = main.getString(R.string.sd_format_title);
		// A total of -1 MB makes the camera report a card that needs formatting, which the app
		// answers with the format dialog.
		front.sdTotalMB = -1;
		// The reconnect asks for the device info (816) again.
		pick(main, 0, 0);
		Wait.until(() -> title.equals(shadowOf(latest()).getTitle()));
		// Later closes the dialog without formatting and keeps checkSdCard set, so the next
		// connection asks again.
		latest().findViewById(R.id.sd_format_later).performClick();
		assertFalse(latest().isShowing());
		assertEquals(-1, front.sdTotalMB);
		assertTrue(db().loadDevices().get(0).checkSdCard);

		pick(main, 0, 0);
		Wait.until(() -> title.equals(shadowOf(latest()).getTitle()) && latest().isShowing());
		((CheckBox) latest().findViewById(R.id.sd_format_ask_again)).setChecked(false);
		// With ask-again unchecked, formatting also clears checkSdCard in the database.
		latest().findViewById(R.id.sd_format_now).performClick();
		// 896 formats the card; its 897 reply is shown.
		Wait.until(() -> main.getString(R.string.camera_wifi_setting_success).equals(ShadowToast.getTextOfLatestToast()));
		// After formatting, the card reports a size.
		assertTrue(front.sdTotalMB > 0);
		assertFalse(db().loadDevices().get(0).checkSdCard);

		// Declined for good: a card that needs formatting again is not offered (1106 comes after 817).
		front.sdTotalMB = -1;
		// The rename shows when the reconnect's replies have been handled, and by then any format
		// dialog would already be the latest one.
		front.name = "Porch";
		pick(main, 0, 0);
		Wait.until(() -> row(main, 0).startsWith("Porch"));
		assertNotEquals(title, shadowOf(latest()).getTitle());
	}

	@Test
	public void clearListEmptiesItAndBackOnlyMovesTheAppToTheBackground() {
		MainActivity main = AppFixture.startMain(FRONT, GARAGE);
		main.findViewById(R.id.btn_clear_list).performClick();
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing empties both static lists and the database, and the list falls back to the add
		// row alone.
		assertTrue(MainActivity.deviceList.isEmpty() && MainActivity.cameraList.isEmpty());
		assertTrue(db().loadDevices().isEmpty());
		assertEquals(main.getString(R.string.add_camera_row) + ": ", row(main, 0));

		// Back asks for confirmation first, and the negative answer leaves the task in front.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exit_confirm), shadowOf(latest()).getMessage());
		latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(main).isTaskMovedToBack());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive answer moves the task to the back without finishing the activity.
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}

	@Test
	public void addRowAndButtonsOpenTheirScreens() {
		MainActivity main = AppFixture.startMain(FRONT);
		// With one camera, row 1 is the add row; it opens the guide for result with request code 0
		// and flag 0.
		tap(main, 1);
		IntentForResult guide = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(GuidePageActivity.class.getName(), guide.intent.getComponent().getClassName());
		assertEquals(0, guide.requestCode);
		assertEquals(0, guide.intent.getIntExtra("flg", -1));

		View add = main.findViewById(R.id.btn_add_device);
		add.performClick();
		IntentForResult adding = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AddDeviceActivity.class.getName(), adding.intent.getComponent().getClassName());
		assertEquals(0, adding.requestCode);
		// One add at a time: the button rests for a second.
		add.performClick();
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		// Once the looper clock has moved one second, the add button responds again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		add.performClick();
		assertEquals(AddDeviceActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// Multi-view and about are started from their buttons; each is built from its intent and
		// then torn down.
		main.findViewById(R.id.btn_multi_view).performClick();
		AppFixture.started(main, MultiViewActivity.class).pause().stop().destroy();
		main.findViewById(R.id.btn_about).performClick();
		AppFixture.started(main, AboutActivity.class).pause().stop().destroy();
	}
}
