/*
 * Robolectric tests for the time screen opened from the edit screen's time button, played against
 * the CameraDevice found by the camera's id. startMain() waits for the camera to connect and opens
 * the edit screen; a test may then set the device's fields, and openTime() opens the screen and
 * waits until it shows those values. pick() selects a zone as a user would, zone() maps an offset
 * such as "GMT+1" to its spinner row, and the screen controller in screen is replaced on each
 * opening and destroyed in tearDown().
 */
package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.TimeZone;

import standin.CameraDevice;
import standin.Cameras;

/** The camera's clock, time zone and NTP settings, from the edit screen's time button. */
@RunWith(RobolectricTestRunner.class)
public class TimeGalleryTimeZoneTest {

	private static final String UID = "AAAA1111BBBB2222CCCC";
	/**
	 * One hour in milliseconds, for clock offsets.
	 */
	private static final long HOUR = 3600 * 1000L;

	private CameraDevice device;
	private EditDeviceActivity edit;
	/**
	 * The time screen opened last; openTime() and tearDown() destroy it.
	 */
	private ActivityController<TimeZoneActivity> screen;

	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		AppFixture.stopMain();
	}

	/** The device list with the camera, the camera's own state set by the test before the edit screen opens. */
	private void startMain() {
		MainActivity main = AppFixture.startMain(UID);
		device = Cameras.find(UID);
		// Waits for channel 0 to connect, so the camera can answer the edit screen's requests.
		Wait.until(() -> MainActivity.cameraList.get(0).isChannelConnected(0));
		ListView list = (ListView) main.findViewById(R.id.device_list);
		list.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		edit = AppFixture.started(main, EditDeviceActivity.class).get();
		// The edit screen clears waitDialog once its own loading is done, so its time button is
		// ready.
		Wait.until(() -> edit.waitDialog == null);
	}

	/** Taps the time button and waits until the camera's zone (1138), clock (1114) and NTP (1118) are shown. */
	private TimeZoneActivity openTime() {
		if (screen != null) {
			// Only one time screen at a time receives the camera's replies.
			screen.pause().stop().destroy();
		}
		edit.findViewById(R.id.button_reset).performClick();
		screen = AppFixture.started(edit, TimeZoneActivity.class);
		TimeZoneActivity tz = screen.get();
		// A negative offset brings its own minus sign and every other offset gets a plus: -5 gives
		// "GMT-5", 0 gives "GMT+0".
		String offset = "GMT" + (device.gmtDiffHours < 0 ? "" : "+") + device.gmtDiffHours;
		// The replies arrive separately, so the wait checks all four fields; the device numbers
		// NTP servers from 1 and the spinner from 0, so ntpServer 3 is row 2.
		Wait.until(() -> tz.timeInfoTextView.getText().length() > 0
				&& tz.timeZoneSpinner.getSelectedItemPosition() == zone(tz, offset)
				&& tz.ntpEnableSwitch.isChecked() == (device.ntpEnabled != 0)
				&& tz.ntpServerSpinner.getSelectedItemPosition() == device.ntpServer - 1);
		return tz;
	}

	/** The zone spinner's row for a table offset such as "GMT+1". */
	private static int zone(TimeZoneActivity tz, String offset) {
		for (int i = 0; i < tz.timeZoneSpinner.getCount(); i++) {
			// The ":00)" ending stops "GMT+1" from matching a "(GMT+10:00)" row; the first
			// matching row wins, and no match fails the test.
			if (tz.timeZoneSpinner.getItemAtPosition(i).toString().startsWith("(" + offset + ":00)")) {
				return i;
			}
		}
		throw new AssertionError(offset);
	}

	/** Picks a zone as the user would and waits for the spinner's listener. */
	private static void pick(TimeZoneActivity tz, String offset) {
		int position = zone(tz, offset);
		tz.timeZoneSpinner.setSelection(position);
		// The spinner's listener runs through the looper, so the wait holds until it has taken the
		// new row.
		Wait.until(() -> tz.selectedZoneIndex == position);
	}

	private static boolean shown(TimeZoneActivity tz) {
		// True only when the daylight saving switch is enabled and the zone layout is visible.
		return tz.summerTimeSwitch.isEnabled() && tz.findViewById(R.id.ll_timezone).getVisibility() == View.VISIBLE;
	}

	private static String localClockPref(TimeZoneActivity tz) {
		// The local-clock choice is stored as the string "true" or "false", or is absent before
		// the first click.
		return tz.getSharedPreferences("Preference", 0).getString("switch_Local_clock", null);
	}

	@Test
	public void showsCameraClockZoneDstAndNtpAndLocalClockSetsCameraTime() throws Exception {
		startMain();
		// The camera's clock runs 50 h behind, in New York's zone with daylight saving on and NTP
		// off.
		device.clockOffsetMillis = -50 * HOUR;
		device.gmtDiffHours = -5;
		device.timeZone = "1GMT-5";
		device.daylightSaving = 1;
		device.ntpEnabled = 0;
		device.ntpServer = 3;
		TimeZoneActivity tz = openTime();

		// New York's clock in summer: UTC - 5 h + 1 h.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long shown = format.parse(tz.timeInfoTextView.getText().toString()).getTime();
		// The -5 h zone plus 1 h of daylight saving gives -4 h on top of the -50 h offset; the
		// screen's text is parsed as UTC, and the 2-minute margin covers the dropped seconds.
		long expected = System.currentTimeMillis() - 50 * HOUR - 4 * HOUR;
		assertTrue(Math.abs(shown - expected) < 2 * 60 * 1000);
		assertEquals(zone(tz, "GMT-5"), tz.timeZoneSpinner.getSelectedItemPosition());
		assertTrue(tz.summerTimeSwitch.isChecked());
		assertFalse(tz.ntpEnableSwitch.isChecked());
		// Server 3 is spinner row 2.
		assertEquals("time.windows.com", tz.ntpServerSpinner.getSelectedItem().toString());
		assertFalse(tz.localClockSwitch.isChecked());

		tz.localClockSwitch.performClick();
		assertEquals("true", localClockPref(tz));
		// Cancel closes without sending the phone's time, so the offset stays at -50 h.
		tz.findViewById(R.id.btn_cancel).performClick();
		assertTrue(tz.isFinishing());
		assertEquals(-50 * HOUR, device.clockOffsetMillis);

		// Remembered: the next opening sends the phone's time.
		TimeZoneActivity again = openTime();
		assertTrue(again.localClockSwitch.isChecked());
		// With the choice remembered, opening again sets the camera to the phone's time, leaving
		// an offset under 5 s.
		Wait.until(() -> Math.abs(device.clockOffsetMillis) < 5000);
	}

	@Test
	public void confirmSendsNtpAndZoneAndCloses() {
		startMain();
		TimeZoneActivity tz = openTime();
		// Unless a test changes it, the camera starts at GMT+8 with NTP on.
		assertEquals(zone(tz, "GMT+8"), tz.timeZoneSpinner.getSelectedItemPosition());
		assertTrue(tz.ntpEnableSwitch.isChecked());

		pick(tz, "GMT+1");
		tz.summerTimeSwitch.performClick();
		tz.ntpEnableSwitch.performClick();
		// Row 3 is sent as server 4.
		tz.ntpServerSpinner.setSelection(3);
		tz.findViewById(R.id.btn_confirm).performClick();
		// The progress dialog stays up until the camera's replies come back.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		Wait.until(tz::isFinishing);
		assertFalse(progress.isShowing());
		assertEquals(tz.getString(R.string.set_time_complete), ShadowToast.getTextOfLatestToast());
		assertEquals(1, device.gmtDiffHours);
		assertEquals("GMT+1", device.timeZone);
		assertEquals(1, device.daylightSaving);
		// NTP was on, so the click turned it off.
		assertEquals(0, device.ntpEnabled);
		assertEquals(4, device.ntpServer);
	}

	@Test
	public void clockSourcesExcludeEachOtherAndZoneWithoutDstTurnsItOff() {
		startMain();
		device.daylightSaving = 1;
		TimeZoneActivity tz = openTime();
		// Beijing's row has no daylight saving time: the camera's flag is cleared and the switch hidden.
		Wait.until(() -> !tz.summerTimeSwitch.isChecked());
		assertEquals(0, tz.daylightFlag);
		assertFalse(shown(tz));

		pick(tz, "GMT+1");
		assertTrue(shown(tz));
		tz.summerTimeSwitch.performClick();
		assertEquals(1, tz.daylightFlag);
		// GMT+3 has no daylight saving: the switch is hidden and unchecked and the flag falls back
		// to 0.
		pick(tz, "GMT+3");
		assertFalse(shown(tz));
		assertFalse(tz.summerTimeSwitch.isChecked());
		assertEquals(0, tz.daylightFlag);

		assertTrue(tz.ntpEnableSwitch.isChecked());
		// The local clock and NTP switches exclude each other, and the preference follows the
		// local clock switch.
		tz.localClockSwitch.performClick();
		assertFalse(tz.ntpEnableSwitch.isChecked());
		assertEquals("true", localClockPref(tz));
		tz.ntpEnableSwitch.performClick();
		assertFalse(tz.localClockSwitch.isChecked());
		assertEquals("false", localClockPref(tz));
	}

	@Test
	public void failedNtpReplyKeepsWaitingUntilTheTimeOut() {
		startMain();
		TimeZoneActivity tz = openTime();
		// The camera's own answers are held back; the screen gets a refused 1120 and a 1140 with the
		// camera's zone, still GMT+8 (gmtDiff@8), which the spinner shows again.
		tz.camera.unregisterIOTCListener(tz);
		pick(tz, "GMT+1");
		tz.findViewById(R.id.btn_confirm).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The screen does not close on this reply; the assertions after the 9 s check this.
		tz.receiveIOCtrlData(tz.camera, 0, 1120, new byte[] { 1, 0, 0, 0 });
		byte[] reply = new byte[268];
		reply[8] = 8;
		tz.receiveIOCtrlData(tz.camera, 0, 1140, reply);
		// 9 s pass with the dialog still up; 1 s more makes 10 s and the timeout fires, which
		// dismisses the dialog and shows request_timeout but leaves the screen open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(zone(tz, "GMT+8"), tz.timeZoneSpinner.getSelectedItemPosition());
		assertTrue(progress.isShowing());
		assertFalse(tz.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(progress.isShowing());
		assertEquals(tz.getString(R.string.request_timeout), ShadowToast.getTextOfLatestToast());
		assertFalse(tz.isFinishing());
	}

	/** Opened after the device list went away behind the edit screen (its lists cleared): no camera. */
	@Test
	public void opensAndClosesWithoutTheCamera() {
		startMain();
		// Closing the device list clears its lists before the time screen opens.
		AppFixture.stopMain();
		edit.findViewById(R.id.button_reset).performClick();
		screen = AppFixture.started(edit, TimeZoneActivity.class);
		// With no camera, confirm sends nothing and only closes the screen.
		screen.get().findViewById(R.id.btn_confirm).performClick();
		assertTrue(screen.get().isFinishing());
	}
}
