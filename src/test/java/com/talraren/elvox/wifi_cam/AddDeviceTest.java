/*
 * Robolectric tests that drive the add-camera flow from MainActivity. Each test starts the app
 * through AppFixture, opens AddDeviceActivity, works its buttons and checks the stored rows, the
 * result extras and the list rows. tearDown stops the app and clears the picture property so tests
 * do not share state.
 */
package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.talraren.elvox.wifi_cam.AppFixture.returnResult;
import static com.talraren.elvox.wifi_cam.AppFixture.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import standin.Cameras;

/** Adding a camera by UID, by LAN search, by QR code and from the guide page. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

	/**
	 * Three 20-character UIDs. FRONT is passed to startMain where a test needs a camera already
	 * added, and GARAGE is one the LAN search finds.
	 */
	private static final String FRONT = "AAAA1111BBBB2222CCCC";
	private static final String GARDEN = "DDDD3333EEEE4444FFFF";
	private static final String GARAGE = "GGGG5555HHHH6666JJJJ";
	/**
	 * The status suffix of a list row for a connected camera; a row is compared to the nickname
	 * followed by this text.
	 */
	private static final String ONLINE = ": Online    Alarm system off";

	@After
	public void tearDown() {
		// Cleared after each test so a later scan test starts with no picture.
		System.clearProperty("standin.phonecamera.picture");
		AppFixture.stopMain();
	}

	/** Taps "Add" on the device list (it rests a second after each tap) and builds the form. */
	private static AddDeviceActivity openAdd(MainActivity main) {
		// Advancing the clock one second lets this tap count even when openAdd follows an earlier
		// tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.btn_add_device).performClick();
		return AppFixture.started(main, AddDeviceActivity.class).get();
	}

	private static void fill(AddDeviceActivity add, String name, String uid, String password) {
		add.deviceNameInput.setText(name);
		add.uidInput.setText(uid);
		add.passwordInput.setText(password);
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void addByUidClearsCancelsSavesAndTheListConnectsIt() {
		MainActivity main = AppFixture.startMain();
		AddDeviceActivity add = openAdd(main);
		fill(add, "Garden", GARDEN, "garden99");
		// button3 clears all three fields; their concatenation is empty only if each one is.
		add.findViewById(R.id.button3).performClick();
		assertEquals("", add.uidInput.getText().toString() + add.passwordInput.getText() + add.deviceNameInput.getText());
		// button2 cancels: the result is CANCELED, and after returning it no device has been
		// added.
		add.findViewById(R.id.button2).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
		returnResult(add, main);
		assertTrue(MainActivity.deviceList.isEmpty());

		// The broadcast named after the screen closes it.
		AddDeviceActivity closed = openAdd(main);
		// The broadcast is delivered through the main looper, so idle() runs it before the check.
		main.sendBroadcast(new Intent(AddDeviceActivity.class.getName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(closed.isFinishing());

		add = openAdd(main);
		fill(add, "Garden", GARDEN, "garden99");
		// button4 saves. Both the stored row and the result extras are checked after the tap, and
		// the extras' db_id must match the row's.
		add.findViewById(R.id.button4).performClick();
		List<DeviceInfo2> stored = new DeviceInfo(main).loadDevices();
		assertEquals(1, stored.size());
		assertEquals("Garden " + GARDEN + " admin garden99", stored.get(0).nickName + " " + stored.get(0).uid + " "
				+ stored.get(0).viewAccount + " " + stored.get(0).viewPassword);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		Bundle extras = shadowOf(add).getResultIntent().getExtras();
		assertEquals(stored.get(0).dbId, extras.getLong("db_id"));
		// camera_channel is read with a default of -1, so the 0 checked here proves the extra was
		// set.
		assertEquals("Garden " + GARDEN + " admin garden99 0", extras.getString("dev_nickname") + " "
				+ extras.getString("dev_uid") + " " + extras.getString("view_acc") + " " + extras.getString("view_pwd")
				+ " " + extras.getInt("camera_channel", -1));

		returnResult(add, main);
		// After returnResult hands over the OK result, cameraList holds the new camera first.
		assertEquals(GARDEN, MainActivity.cameraList.get(0).getUID());
		// The new camera's first connection is followed on its own screen.
		Intent init = shadowOf(main).getNextStartedActivity();
		assertEquals(InitCamActivity.class.getName(), init.getComponent().getClassName());
		assertEquals(MainActivity.deviceList.get(0).uuid, init.getStringExtra("dev_uuid"));
		// The row shows the online text only after the camera connects, so it is polled rather
		// than checked once.
		Wait.until(() -> ("Garden" + ONLINE).equals(row(main, 0)));
	}

	@Test
	public void lanSearchListsLanCamerasGreysAnAddedOneAndCopiesATappedUid() {
		MainActivity main = AppFixture.startMain(FRONT);
		AddDeviceActivity add = openAdd(main);
		add.findViewById(R.id.button_search).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(add.getString(R.string.search_dev_title), shadowOf(dialog).getTitle().toString());
		ListView list = (ListView) dialog.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		TextView front = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.UIDText);
		TextView garage = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.UIDText);
		assertEquals(FRONT + " " + GARAGE, front.getText() + " " + garage.getText());
		// Grey marks a UID already in the device list; black marks one that can be added.
		assertEquals(Color.GRAY, front.getCurrentTextColor());
		assertEquals(Color.BLACK, garage.getCurrentTextColor());

		// The one already added: an alert, the field stays empty, the dialog closes.
		list.performItemClick(null, 0, 0);
		assertEquals(add.getString(R.string.uid_already_added), alertMessage());
		assertEquals("", add.uidInput.getText().toString());
		assertFalse(dialog.isShowing());

		// Searching again shows what the LAN answers now.
		add.findViewById(R.id.button_search).performClick();
		assertTrue(dialog.isShowing());
		// Taking GARAGE offline and pressing button1 reruns the search in the open dialog. The
		// count drops to 1, then returns to 2 once GARAGE is back online.
		Cameras.find(GARAGE).online = false;
		dialog.findViewById(R.id.button1).performClick();
		assertEquals(1, list.getAdapter().getCount());
		Cameras.find(GARAGE).online = true;
		dialog.findViewById(R.id.button1).performClick();
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is GARAGE after the refresh; tapping it copies the UID into the form and
		// closes the dialog.
		list.performItemClick(null, 1, 1);
		assertEquals(GARAGE, add.uidInput.getText().toString());
		assertFalse(dialog.isShowing());
	}

	/**
	 * Native graphics mode makes setPixel and PNG compression produce a real image for the scan to
	 * read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scanReadsTheUidFromTheQrPicture() throws Exception {
		MainActivity main = AppFixture.startMain();
		AddDeviceActivity add = openAdd(main);
		// No picture: nothing is read.
		add.findViewById(R.id.button1).performClick();
		QrCodeActivity scan = AppFixture.started(add, QrCodeActivity.class).get();
		// With no picture the scan ends CANCELED and shows a not-found toast.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
		assertEquals(add.getString(R.string.add_qr_not_found), ShadowToast.getTextOfLatestToast());
		returnResult(scan, add);
		assertEquals("", add.uidInput.getText().toString());

		// Encodes GARDEN as a 200x200 QR matrix and paints it pixel by pixel into a bitmap, true
		// bits black and the rest white.
		BitMatrix matrix = new QRCodeWriter().encode(GARDEN, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = new File("target", "add-qr.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The property gives the scan screen the path of the PNG just written.
		System.setProperty("standin.phonecamera.picture", file.getAbsolutePath());
		add.findViewById(R.id.button1).performClick();
		scan = AppFixture.started(add, QrCodeActivity.class).get();
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		returnResult(scan, add);
		assertEquals(GARDEN, add.uidInput.getText().toString());
		// After a successful scan, focus moves on to the password field.
		assertTrue(add.passwordInput.isFocused());
	}

	@Test
	public void guidePageOfTheAddRowLeadsIntoTheAddForm() {
		MainActivity main = AppFixture.startMain();
		((ListView) main.findViewById(R.id.device_list)).performItemClick(null, 0, 0);
		GuidePageActivity guide = AppFixture.started(main, GuidePageActivity.class).get();
		guide.findViewById(R.id.guide_add_device).performClick();
		AddDeviceActivity add = AppFixture.started(guide, AddDeviceActivity.class).get();
		fill(add, "Garden", GARDEN, "garden99");
		add.findViewById(R.id.button4).performClick();
		// Results are returned innermost first: the form to the guide, then the guide to the list.
		returnResult(add, guide);
		returnResult(guide, main);
		Wait.until(() -> ("Garden" + ONLINE).equals(row(main, 0)));
	}

	@Test
	public void saveRefusesAnEmptyFieldAWrongLengthUidAndOneAlreadyAdded() {
		MainActivity main = AppFixture.startMain(FRONT);
		AddDeviceActivity add = openAdd(main);
		// Each case breaks one rule, in the form's check order: a name of only spaces, an empty
		// UID, a 21-character UID, an empty password, and FRONT in lower case, which still counts
		// as already added.
		String[][] cases = {
				{ "  ", GARDEN, "garden99" },
				{ "Garden", "", "garden99" },
				{ "Garden", GARDEN + "F", "garden99" },
				{ "Garden", GARDEN, "" },
				{ "Door", FRONT.toLowerCase(), "admin123" } };
		// messages[i] is the alert expected for cases[i], so both arrays must keep the same length
		// and order.
		int[] messages = { R.string.alert_invalid_device_name, R.string.alert_input_uid, R.string.alert_uid_length,
				R.string.alert_input_password, R.string.uid_already_added };
		for (int i = 0; i < cases.length; i++) {
			fill(add, cases[i][0], cases[i][1], cases[i][2]);
			add.findViewById(R.id.button4).performClick();
			assertEquals(add.getString(messages[i]), alertMessage());
			// A refused save leaves the form open, so the next case refills the same form.
			assertFalse(add.isFinishing());
		}
		// Only the FRONT row added at start remains; none of the five attempts stored anything.
		assertEquals(1, new DeviceInfo(main).loadDevices().size());
	}
}
