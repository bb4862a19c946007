/*
 * Drives the alarm settings screen end to end. Each test starts the device list with one camera
 * from Cameras and reaches AlarmSettingActivity through a row long-press, the Edit entry and a
 * button on the edit screen. It then reads or changes the screen's switches and spinners. Results
 * are checked on the views, on the CameraDevice fields the screen reads and writes back, and, for
 * push, on the PushServer client's mapping. The push server and the spinner property are set once
 * per class, while each test opens its own list and tearDown closes it.
 */
package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.talraren.elvox.wifi_cam.util.CommUtil;
import com.talraren.elvox.wifi_cam.util.NeoPreferencsManager;
import com.talraren.elvox.wifi_cam.util.NeoPushManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.CameraDevice;
import standin.Cameras;
import standin.PushServer;

/** The alarm settings screen, opened from the device list through the edit screen's alarm button. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingTest {

	/**
	 * UID of the only camera each test stores; Cameras.find(UID) gives the CameraDevice whose
	 * fields the screen reads and writes.
	 */
	private static final String UID = "AAAA1111BBBB2222CCCC";

	/**
	 * Set by each test that starts the list; openEdit and open read it, so it must be set before
	 * they are called.
	 */
	private MainActivity main;

	/**
	 * Runs once before any activity is built, so the spinner property is in force when the first
	 * screen is laid out.
	 */
	@BeforeClass
	public static void startPushServer() throws Exception {
		// Spinners tell their listener on layout, as on a device, not at once on every setSelection:
		// the screen sets a limit spinner twice in a row and keeps what its listener saw last.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		PushServer.start();
	}

	/**
	 * Clearing the property keeps real spinner selection from reaching test classes that run later
	 * in the same JVM.
	 */
	@AfterClass
	public static void stopPushServer() {
		PushServer.stop();
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@After
	public void tearDown() {
		// stopMain does nothing when the list is already closed, so a test that stopped it itself
		// still tears down cleanly.
		AppFixture.stopMain();
	}

	/** Long-press the camera's row, pick Edit, wait for the model (817). */
	private EditDeviceActivity openEdit() {
		ListView list = (ListView) main.findViewById(R.id.device_list);
		// Calls the long-click listener directly with the first visible row, position 0 and id 0,
		// so the camera under test must be first in the list.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// started() asserts that the next started intent names EditDeviceActivity before building
		// the screen from it.
		EditDeviceActivity edit = AppFixture.started(main, EditDeviceActivity.class).get();
		// deviceId stays null until the camera's model reply is in, so the edit screen is ready
		// only after this wait.
		Wait.until(() -> edit.deviceId != null);
		return edit;
	}

	/** From the edit screen, tap the alarm button and wait for the camera's alarm state. */
	private AlarmSettingActivity open() {
		EditDeviceActivity edit = openEdit();
		// The button with id button_reboot is the one that starts AlarmSettingActivity, as the
		// started() check on the next line confirms.
		edit.findViewById(R.id.button_reboot).performClick();
		AlarmSettingActivity alarm = AppFixture.started(edit, AlarmSettingActivity.class).get();
		// waitDialog is cleared once the alarm state has arrived; the next check also requires the
		// last dialog to be closed.
		Wait.until(() -> alarm.waitDialog == null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return alarm;
	}

	private static boolean checked(AlarmSettingActivity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	private static Spinner spinner(AlarmSettingActivity a, int id) {
		return (Spinner) a.findViewById(id);
	}

	private static String shown(AlarmSettingActivity a, int id) {
		return spinner(a, id).getSelectedItem().toString();
	}

	/** A 60-byte sensor slot: nCamPreset@4, device id@16. */
	private static byte[] slot(int preset, int... id) {
		// All other bytes stay zero; each id is cut to a byte, so slot(0, 0x0a, 0xff) puts 0x0a at
		// offset 16 and -1 at offset 17.
		byte[] slot = new byte[60];
		slot[4] = (byte) preset;
		for (int i = 0; i < id.length; i++) {
			slot[16 + i] = (byte) id[i];
		}
		return slot;
	}

	@Test
	public void showsTheCameraAlarmState() {
		main = AppFixture.startMain(UID);
		CameraDevice camera = Cameras.find(UID);
		// Traced through the assertions below: guardLevel 75 shows at hazard position 3, preset 2
		// at motion-sensor position 2, and soundDetectLevel 50 at position 2 of
		// current_humidity_level_spinner.
		camera.guardOn = 1;
		camera.guardLevel = 75;
		camera.alarmOne = 1;
		camera.alarmAddresses[0] = "door@example.org";
		camera.motionAlarmOn = 0;
		camera.sensorEnable[0][0] = 1;
		camera.sensorRecords[0][0] = slot(2);
		camera.soundDetectLevel = 50;
		camera.temperatureAlarmOn = 1;
		camera.humidityAlarmOn = 1;
		// Stores the push flag as 1 for this camera, which the push-switch check below expects to
		// find on.
		CommUtil.updatekg(main, UID, 1);
		// Limit positions saved by an earlier visit give way to the camera's limits.
		main.getSharedPreferences("maxTemPreferences", 0).edit().putInt("maxTResultPosition", 100).commit();
		main.getSharedPreferences("minTResultPreferences", 0).edit().putInt("minTResultPosition", 0).commit();

		AlarmSettingActivity a = open();

		assertTrue(checked(a, R.id.tb_siren_sw));
		assertEquals(3, spinner(a, R.id.alarm_humidity_hazard_spinner).getSelectedItemPosition());
		assertTrue(checked(a, R.id.sw_vox_sw));
		assertFalse(checked(a, R.id.sw_door_sw));
		assertEquals("door@example.org", ((EditText) a.findViewById(R.id.sfrom)).getText().toString());
		assertFalse(checked(a, R.id.alarm_trigger_switch));
		assertTrue(checked(a, R.id.alarm_push_switch));
		assertEquals(1, spinner(a, R.id.alarm_motion_mode_spinner).getSelectedItemPosition());
		assertEquals(2, spinner(a, R.id.alarm_motion_sensor_spinner).getSelectedItemPosition());
		assertEquals(2, spinner(a, R.id.current_humidity_level_spinner).getSelectedItemPosition());
		assertTrue(checked(a, R.id.tem_alarm_switch));
		assertTrue(checked(a, R.id.hum_alarm_switch));
		// The first temperature spinner shows the camera reading; tem_alarm_range_spinner holds
		// the lower and min_tem_spinner the upper limit.
		assertEquals("22.5 °C", shown(a, R.id.max_tem_spinner));
		assertEquals("10 °C", shown(a, R.id.tem_alarm_range_spinner));
		assertEquals("35 °C", shown(a, R.id.min_tem_spinner));
		assertEquals("45% RH", shown(a, R.id.hum_alarm_range_spinner));
		assertEquals("30% RH", shown(a, R.id.min_hum_spinner));
		assertEquals("80% RH", shown(a, R.id.max_hum_spinner));
	}

	@Test
	public void saveSendsTheScreenAndSyncsThePushMapping() {
		main = AppFixture.startMain(UID);
		CameraDevice camera = Cameras.find(UID);
		// Nonzero device ids in both records let the test check that saving sends them back
		// unchanged.
		camera.sensorRecords[0][0] = slot(0, 0x0a, 0xff, 0x00, 0x12);
		camera.guardSensor = slot(0, 1, 2, 3, 4);
		Application app = RuntimeEnvironment.getApplication();
		// The push server knows the phone by ANDROID_ID, so fixing it lets the test look the
		// client up as "alarm-phone".
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "alarm-phone");
		NeoPushManager.sharedManager().init(app);
		// Waits for registration and for this camera's mapping to read "0" before the screen
		// changes it.
		Wait.until(() -> PushServer.client("alarm-phone") != null
				&& "0".equals(PushServer.client("alarm-phone").mappings.get(UID)));

		AlarmSettingActivity a = open();
		// From the defaults (siren off, guardOn 0) this turns the siren on, giving guardOn 1
		// below.
		a.findViewById(R.id.tb_siren_sw).performClick();
		// Hazard position 1 is expected to send guardLevel 25, against 75 shown at position 3.
		spinner(a, R.id.alarm_humidity_hazard_spinner).setSelection(1);
		((EditText) a.findViewById(R.id.sfrom)).setText("gate@example.org");
		a.findViewById(R.id.alarm_trigger_switch).performClick();
		spinner(a, R.id.alarm_motion_mode_spinner).setSelection(1);
		spinner(a, R.id.alarm_motion_sensor_spinner).setSelection(2);
		spinner(a, R.id.current_humidity_level_spinner).setSelection(3);
		a.findViewById(R.id.tem_alarm_switch).performClick();
		// Temperature limit positions map to p - 30 °C: 35 sends 5.0 and 60 sends 30.0, as in
		// limitRules, where 40 and 65 are 10 and 35 °C.
		spinner(a, R.id.tem_alarm_range_spinner).setSelection(35);
		spinner(a, R.id.min_tem_spinner).setSelection(60);
		a.findViewById(R.id.hum_alarm_switch).performClick();
		// Humidity positions equal % RH, so 20 and 70 are sent as 20.0 and 70.
		spinner(a, R.id.min_hum_spinner).setSelection(20);
		spinner(a, R.id.max_hum_spinner).setSelection(70);
		// With real selection, listeners fire only on layout, so the looper is idled to let every
		// new selection reach the screen before Save.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.alarm_modify_confirm_bth).performClick();

		assertTrue(a.isFinishing());
		// The push switch was off: the flag is stored and the server told to stop pushing.
		assertFalse(NeoPreferencsManager.sharedManager().getBooleanForUID(UID, true));
		// The mapping turns from "0" to "-1" only once the server hears from the app, hence the
		// wait.
		Wait.until(() -> "-1".equals(PushServer.client("alarm-phone").mappings.get(UID)));
		assertEquals(0, CommUtil.getkg(a, UID));
		// 1153 goes last.
		Wait.until(() -> camera.maxHumidity == 70);
		assertEquals("1 25 gate@example.org 0", camera.guardOn + " " + camera.guardLevel + " " + camera.alarmAddresses[0]
				+ " " + camera.motionAlarmOn);
		// Motion mode position 1 gave sensorEnable 1, sensor position 2 gave preset 2, and level
		// position 3 gave 75.
		assertEquals("1 2 75", camera.sensorEnable[0][0] + " " + camera.sensorRecords[0][0][4] + " " + camera.soundDetectLevel);
		assertEquals("1 5.0 30.0 1 20.0", camera.temperatureAlarmOn + " " + camera.minTemperature + " "
				+ camera.maxTemperature + " " + camera.humidityAlarmOn + " " + camera.minHumidity);
		// The paired devices' ids went back as the camera reported them.
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xff, 0x00, 0x12 },
				Arrays.copyOfRange(camera.sensorRecords[0][0], 16, 20));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Arrays.copyOfRange(camera.guardSensor, 16, 20));
	}

	@Test
	public void cancelAndBackCloseWithoutSending() {
		main = AppFixture.startMain(UID);
		AlarmSettingActivity a = open();
		a.findViewById(R.id.tb_siren_sw).performClick();
		a.findViewById(R.id.alarm_modify_cancel_button).performClick();
		assertTrue(a.isFinishing());

		// A second visit reads the camera again, so an unchecked siren shows the cancelled change
		// was dropped.
		AlarmSettingActivity b = open();
		assertFalse(checked(b, R.id.tb_siren_sw));
		b.findViewById(R.id.tb_siren_sw).performClick();
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());

		assertFalse(checked(open(), R.id.tb_siren_sw));
		// The camera still has guardOn 0 after both exits.
		assertEquals(0, Cameras.find(UID).guardOn);

		// Opened after the device list went away behind the edit screen (its lists cleared): no camera.
		EditDeviceActivity edit = openEdit();
		// Closes the list while the edit screen stays open, so the alarm screen starts with no
		// camera; back must still finish it.
		AppFixture.stopMain();
		edit.findViewById(R.id.button_reboot).performClick();
		AlarmSettingActivity c = AppFixture.started(edit, AlarmSettingActivity.class).get();
		c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(c.isFinishing());
	}

	@Test
	public void temperatureUnitPopupShowsFahrenheit() {
		main = AppFixture.startMain(UID);
		AlarmSettingActivity a = open();
		// Clicking the reading spinner opens a unit popup instead of its list; idling lets the
		// popup show.
		a.findViewById(R.id.max_tem_spinner).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals(" °F", popup.getMenu().getItem(1).getTitle().toString());
		// performIdentifierAction fires the item's click handler as a tap would.
		popup.getMenu().performIdentifierAction(popup.getMenu().getItem(1).getItemId(), 0);
		shadowOf(Looper.getMainLooper()).idle();

		// 22.5 °C converts as 22.5 × 9 / 5 + 32 = 72.5 °F; the two limit spinners stay in °C.
		assertEquals("72.5 °F", shown(a, R.id.max_tem_spinner));
		assertEquals("10 °C", shown(a, R.id.tem_alarm_range_spinner));
		assertEquals("35 °C", shown(a, R.id.min_tem_spinner));
	}

	@Test
	public void limitRules() {
		main = AppFixture.startMain(UID);
		Cameras.find(UID).temperature = 37f;
		AlarmSettingActivity a = open();
		Looper looper = Looper.getMainLooper();

		// With a 37 °C reading, item 1 already holds the Fahrenheit form: 37 × 9 / 5 + 32 = 98.6.
		assertEquals("98.6 °F", spinner(a, R.id.max_tem_spinner).getItemAtPosition(1).toString());

		// Temperature limits 10 and 35 °C (positions 40 and 65).
		spinner(a, R.id.tem_alarm_range_spinner).setSelection(70);
		shadowOf(looper).idle();
		assertEquals(a.getString(R.string.temp_min_above_max), ShadowToast.getTextOfLatestToast());
		assertEquals("34 °C", shown(a, R.id.tem_alarm_range_spinner));
		// Position 10 is -20 °C, below the lower limit, so the upper limit goes back to its
		// previous 35 °C instead of being clamped.
		spinner(a, R.id.min_tem_spinner).setSelection(10);
		shadowOf(looper).idle();
		assertEquals(a.getString(R.string.temp_max_below_min), ShadowToast.getTextOfLatestToast());
		assertEquals("35 °C", shown(a, R.id.min_tem_spinner));

		// Humidity limits 30 and 80 % RH.
		spinner(a, R.id.min_hum_spinner).setSelection(90);
		shadowOf(looper).idle();
		assertEquals(a.getString(R.string.hum_min_above_max), ShadowToast.getTextOfLatestToast());
		assertEquals("79% RH", shown(a, R.id.min_hum_spinner));
		// 5% is under the 30% lower limit, so the upper limit returns to 80%.
		spinner(a, R.id.max_hum_spinner).setSelection(5);
		shadowOf(looper).idle();
		assertEquals(a.getString(R.string.hum_max_below_min), ShadowToast.getTextOfLatestToast());
		assertEquals("80% RH", shown(a, R.id.max_hum_spinner));
	}
}
