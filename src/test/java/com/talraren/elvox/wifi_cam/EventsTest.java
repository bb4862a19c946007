/*
 * Drives the event list screen under Robolectric and compares what its adapter renders with rows
 * built from the same data: camera events come from the CameraDevice that Cameras.find returns,
 * and cloud events come from PushServer. Each test starts the main screen with AppFixture and
 * reaches the list through openEvents. It then waits on the activity's loading flag or its loading
 * dialog before reading rows. PushServer starts once for the class and is reset before each test,
 * so cloud events come from the test's own addEvent calls. The main screen is stopped after every
 * test.
 */
package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.CameraDevice;
import standin.Cameras;
import standin.PushServer;

/** The event list of a camera, opened from the device list's options: camera and cloud tabs, search, refresh. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	private static final String UID = "AAAA1111BBBB2222CCCC";
	/**
	 * Milliseconds in a minute; event times below are offsets such as 720 * MINUTE for twelve
	 * hours.
	 */
	private static final long MINUTE = 60 * 1000L;

	@BeforeClass
	public static void startServer() throws IOException {
		PushServer.start();
	}

	@AfterClass
	public static void stopServer() {
		PushServer.stop();
	}

	@Before
	public void noCloudEvents() {
		PushServer.reset();
	}

	@After
	public void close() {
		AppFixture.stopMain();
	}

	/** Long-presses the first device, picks "Events" and waits until the screen's first list is in. */
	private static EventListActivity openEvents(MainActivity main) {
		ListView devices = (ListView) main.findViewById(R.id.device_list);
		// Calls the list's long-click listener directly with position 0, which raises the options
		// dialog that the next line reads.
		devices.getOnItemLongClickListener().onItemLongClick(devices, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		EventListActivity list = AppFixture.started(main, EventListActivity.class).get();
		// The list loads on its own once it starts, so rows are read only after the loading flag
		// drops.
		Wait.until(() -> !list.loading);
		return list;
	}

	/** Each row as "title|time|sensor|playback icon shown". */
	private static List<String> rows(EventListActivity list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.adapter.getCount(); i++) {
			// Each row view is built fresh from the adapter with no recycled view, so its texts
			// come from the adapter's current item.
			View row = list.adapter.getView(i, null, list.eventList);
			rows.add(text(row, R.id.titleView) + "|" + text(row, R.id.timeView) + "|" + text(row, R.id.sensorView) + "|"
					+ (row.findViewById(R.id.playbackContainer).getVisibility() == View.VISIBLE));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The rows the camera's events between from and to should give, newest first. */
	private static List<String> cameraRows(CameraDevice camera, long from, long to) {
		List<CameraDevice.Event> found = new ArrayList<CameraDevice.Event>();
		for (CameraDevice.Event e : camera.events) {
			// Both bounds are inclusive, so an event exactly on a bound is expected.
			if (e.utcMillis >= from && e.utcMillis <= to) {
				found.add(e);
			}
		}
		// Sorted by time descending, so the newest event comes first, as the screen lists it.
		found.sort((a, b) -> Long.compare(b.utcMillis, a.utcMillis));
		List<String> rows = new ArrayList<String>();
		for (CameraDevice.Event e : found) {
			// An expected camera row has the fixed title, an empty sensor column, and the playback
			// icon shown unless the event's status is 2.
			rows.add("Motion detected|" + EventListActivity.formatTime(e.utcMillis, false) + "||" + (e.status != 2));
		}
		return rows;
	}

	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		// Converts 300 density-independent pixels to screen pixels, so the drag has the same
		// physical length on any density.
		float far = 300 * view.getResources().getDisplayMetrics().density;
		// Down near the top, a move 300 dp lower, then up at the same spot: a downward pull on the
		// refresh view.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 5 + far, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 5 + far, 0));
	}

	@Test
	public void cameraTabListsTheLast12HoursWholeAndNewestFirst() {
		MainActivity main = AppFixture.startMain(UID);
		CameraDevice camera = Cameras.find(UID);
		long now = System.currentTimeMillis();
		// One event 13 hours old, and more than one reply holds, in no order.
		camera.addEvent(now - 780 * MINUTE, 1);
		for (int i = 0; i < 100; i++) {
			// i * 37 % 100 takes every value from 0 to 99 exactly once because 37 and 100 share no
			// factor. The offsets are therefore distinct, from 1 to 694 minutes, in scrambled
			// order: i = 1 gives 260 and i = 3 gives 78. All of them fall inside 12 hours.
			camera.addEvent(now - (1 + i * 37 % 100 * 7) * MINUTE, 1);
		}
		EventListActivity list = openEvents(main);

		// The 780-minute event lies outside the 720-minute window, so equality with cameraRows
		// also proves it is left out.
		assertEquals(cameraRows(camera, now - 720 * MINUTE, now), rows(list));
		// 105 is the 100 added events plus those the camera already held inside the window.
		assertEquals(105, list.adapter.getCount());
		// A camera row has no link: it opens nothing
		list.eventList.performItemClick(null, 1, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void cloudTabListsTheCamerasCloudEventsOnce() {
		PushServer.addEvent(UID, "2025-01-02 08:00", 2);
		// This event belongs to another camera, so it must not appear in this camera's list.
		PushServer.addEvent("DDDD3333EEEE4444FFFF", "2025-01-02 09:00", 2);
		PushServer.addEvent(UID, "2025-01-02 10:00", 8);
		EventListActivity list = openEvents(AppFixture.startMain(UID));

		list.findViewById(R.id.event_btn_cloud).performClick();
		// The cloud tab is waited on through its loading dialog, not the loading flag.
		Wait.until(() -> !list.loadingDialog.isShowing());
		// Only this camera's two events appear, newest first: type 8 shows as Door sensor without
		// playback, and type 2 shows as Camera with it.
		assertEquals(Arrays.asList("Alarm|2025-01-02 10:00|Door sensor|false", "Alarm|2025-01-02 08:00|Camera|true"),
				rows(list));
	}

	@Test
	public void searchReloadsBothTabsForItsRangeAndSensor() {
		PushServer.addEvent(UID, "2025-01-02 08:00", 2);
		PushServer.addEvent(UID, "2025-01-02 10:00", 8);
		MainActivity main = AppFixture.startMain(UID);
		EventListActivity list = openEvents(main);

		// The action bar's "Search" item
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ArrayList<View> item = new ArrayList<View>();
		list.getWindow().getDecorView().findViewsWithText(item, "Search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		item.get(0).performClick();
		SearchEventActivity search = AppFixture.started(list, SearchEventActivity.class).get();
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MINUTE, -150);
		Calendar to = Calendar.getInstance();
		to.add(Calendar.MINUTE, -40);
		// The start is 150 minutes back and the end 40 minutes back; each date and each time is
		// set through its own picker dialog.
		pickDate(search, R.id.search_start_date, from);
		pickTime(search, R.id.search_start_time, from);
		pickTime(search, R.id.search_end_time, to);
		pickDate(search, R.id.search_end_date, to);
		((Spinner) search.findViewById(R.id.search_sensor)).setSelection(4);
		search.findViewById(R.id.search_ok).performClick();
		// Delivers the search screen's result to the list, which starts reloading.
		AppFixture.returnResult(search, list);
		Wait.until(() -> !list.loading);

		// The pickers carry only hours and minutes, so the searched start can lie up to a minute
		// before from. The expected rows therefore start a minute early.
		assertEquals(cameraRows(Cameras.find(UID), from.getTimeInMillis() - MINUTE, to.getTimeInMillis()), rows(list));
		assertEquals(2, rows(list).size());
		// The same search also reloads the cloud tab, so only the type-8 event remains.
		list.findViewById(R.id.event_btn_cloud).performClick();
		Wait.until(() -> !list.loadingDialog.isShowing());
		assertEquals(Arrays.asList("Alarm|2025-01-02 10:00|Door sensor|false"), rows(list));
	}

	private static void pickDate(Activity activity, int button, Calendar day) {
		activity.findViewById(button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are zero-based, as DatePickerDialog expects, so the month passes through
		// unchanged.
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the picker's callback and anything it posts before the next picker is opened.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickTime(Activity activity, int button, Calendar time) {
		activity.findViewById(button).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// HOUR_OF_DAY gives 0 to 23, the range the time picker takes.
		dialog.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullingTheListRerunsTheLastSearch() {
		EventListActivity list = openEvents(AppFixture.startMain(UID));
		long now = System.currentTimeMillis();
		// Feeds a search result straight to the list with request code 1, so this test needs no
		// search screen.
		shadowOf(list).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("start_time", now - 150 * MINUTE)
				.putExtra("stop_time", now - 40 * MINUTE).putExtra("event_type", 0).putExtra("type", -1));
		Wait.until(() -> !list.loading);
		CameraDevice camera = Cameras.find(UID);
		// Added after the search: the event 60 minutes old is inside the searched range, and the
		// one 10 minutes old is outside it.
		camera.addEvent(now - 60 * MINUTE, 2);
		camera.addEvent(now - 10 * MINUTE, 2);

		pull(list.refreshView);
		Wait.until(() -> !list.loading);
		// The pull must rerun the 150-to-40-minute search rather than the default 12-hour window;
		// otherwise the 10-minute event would show.
		assertEquals(cameraRows(camera, now - 150 * MINUTE, now - 40 * MINUTE), rows(list));
		assertEquals(3, rows(list).size());
	}

	/** Shows the cloud list, opens its first event and waits until its images are in. */
	private static Alarm_Webdav_activity openFirstCloudEvent(EventListActivity list) {
		list.findViewById(R.id.event_btn_cloud).performClick();
		Wait.until(() -> !list.loadingDialog.isShowing());
		// Position 1 holds the first event, which is the only one these tests add.
		list.eventList.performItemClick(null, 1, 0);
		Alarm_Webdav_activity webdav = AppFixture.started(list, Alarm_Webdav_activity.class).get();
		Wait.until(() -> !webdav.progressDialog.isShowing());
		return webdav;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void openingACloudEventSavesItsImagesAndMarksTheRowRead() {
		PushServer.addEvent(UID, "2025-01-02 10:00", 2);
		EventListActivity list = openEvents(AppFixture.startMain(UID));
		Alarm_Webdav_activity webdav = openFirstCloudEvent(list);
		// Both image files land under Webdav/<uid> on external storage.
		String[] saved = new File(Environment.getExternalStorageDirectory(), "Webdav/" + UID).list();
		Arrays.sort(saved);
		assertEquals(Arrays.asList("1_1.jpg", "1_2.jpg"), Arrays.asList(saved));
		LinearLayout images = (LinearLayout) webdav.findViewById(R.id.webdav_images);
		// Three children, the last an ImageView. In the next test one image fails and the count
		// drops to two.
		assertEquals(3, images.getChildCount());
		assertSame(ImageView.class, images.getChildAt(2).getClass());

		webdav.finish();
		// Returning to the list carries the result back, which sets row 0's eventType to 1.
		AppFixture.returnResult(webdav, list);
		assertEquals(1, ((EventItem) list.adapter.getItem(0)).eventType);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anImageThatCannotBeSavedIsSkippedAndTheNextOneShows() {
		PushServer.addEvent(UID, "2025-01-02 10:00", 2);
		// A folder stands where the first image is to be written
		File first = new File(Environment.getExternalStorageDirectory(), "Webdav/" + UID + "/1_1.jpg");
		first.mkdirs();
		Alarm_Webdav_activity webdav = openFirstCloudEvent(openEvents(AppFixture.startMain(UID)));
		assertTrue(new File(first.getParentFile(), "1_2.jpg").length() > 0);
		LinearLayout images = (LinearLayout) webdav.findViewById(R.id.webdav_images);
		// One child fewer than when both images save, because the image that failed adds no view.
		assertEquals(2, images.getChildCount());
		assertSame(ImageView.class, images.getChildAt(1).getClass());
	}

	/** The last view the list shows: a footer when there is one. */
	private static View lastView(EventListActivity list) {
		// Once a footer is added, ListView wraps its adapter, and the wrapper counts the footer as
		// the last position.
		ListAdapter all = list.eventList.getAdapter();
		return all.getView(all.getCount() - 1, null, list.eventList);
	}

	@Test
	public void emptyListsSaySoAndOnlyTheCloudListEndsWithTheEndFooter() {
		MainActivity main = AppFixture.startMain(UID);
		// Clears the camera's events before the list opens, so the first load finds nothing.
		Cameras.find(UID).events.clear();
		EventListActivity list = openEvents(main);
		assertEquals("No events found", ShadowToast.getTextOfLatestToast());
		// The camera tab adds no footer when it is empty.
		assertEquals(0, list.eventList.getFooterViewsCount());

		// Clears the toast record, so the next check sees the cloud tab's own toast.
		ShadowToast.reset();
		list.findViewById(R.id.event_btn_cloud).performClick();
		Wait.until(() -> !list.loadingDialog.isShowing());
		assertEquals("No events found", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.eventList.getFooterViewsCount());
		// The footer is the very view the activity holds in endFooter.
		assertSame(list.endFooter, lastView(list));
	}

	@Test
	public void aDroppedCameraEmptiesTheListAndShowsTheLoadingFooterOnce() {
		EventListActivity list = openEvents(AppFixture.startMain(UID));
		// Takes the camera offline while the list is open; the wait covers the screen noticing it.
		Cameras.find(UID).online = false;
		Wait.until(() -> list.eventList.getFooterViewsCount() == 1);
		assertEquals(0, list.adapter.getCount());
		assertSame(list.loadingFooter, lastView(list));
		// A pull while it is down keeps the one footer
		pull(list.refreshView);
		assertEquals(1, list.eventList.getFooterViewsCount());
	}
}
