/*
 * Exercises the camera edit screen and the advanced settings screen it opens. Each test starts the
 * device list with one camera and opens the edit form from the row's long-press menu. It then
 * compares the views, the CameraDevice fields and the device rows kept by DeviceInfo. A reconnect
 * is detected by a new session id from getMSID together with channel 0 being connected again.
 * Results pass back between screens through returnResult, which requires the sending screen to be
 * finishing. Input checks run from tables of cases, each expecting a given message and nothing
 * sent.
 */
package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.talraren.elvox.wifi_cam.AppFixture.returnResult;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.CameraDevice;
import standin.Cameras;

/** Editing a camera from the device list, and its advanced settings. */
@RunWith(RobolectricTestRunner.class)
public class EditDeviceTest {

	/**
	 * Same camera in every test; its name in the store and on the camera starts as "Front door".
	 */
	private static final String UID = "AAAA1111BBBB2222CCCC";

	/**
	 * Set by each openEdit call so a test can later drive the edit screen's own lifecycle;
	 * tearDown does not touch it.
	 */
	private static ActivityController<EditDeviceActivity> editScreen;

	@After
	public void tearDown() {
		AppFixture.stopMain();
	}

	/** Long-presses the camera's row, picks "Edit" and waits until the 817/1106 replies fill the form. */
	private static EditDeviceActivity openEdit(MainActivity main) {
		// startMain waits only for the status text to settle, so channel 0 of the first camera is
		// checked separately before editing.
		Wait.until(() -> MainActivity.cameraList.get(0).isChannelConnected(0));
		ListView list = (ListView) main.findViewById(R.id.device_list);
		list.getChildAt(0).performLongClick();
		// Item 1 of the long-press menu is the Edit entry.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		editScreen = AppFixture.started(main, EditDeviceActivity.class);
		EditDeviceActivity edit = editScreen.get();
		// Both must hold: the wait dialog gone and deviceId filled from the camera's reply.
		Wait.until(() -> edit.waitDialog == null && edit.deviceId != null);
		return edit;
	}

	/** Opens the advanced settings and waits until every setting and the Wi-Fi list came in. */
	private static AdvancedSettingActivity openAdvanced(EditDeviceActivity edit) {
		// button_reconnect is the button that starts AdvancedSettingActivity here, as started()
		// confirms.
		edit.findViewById(R.id.button_reconnect).performClick();
		AdvancedSettingActivity adv = AppFixture.started(edit, AdvancedSettingActivity.class).get();
		// Each control stays disabled until its value arrives, and the model text stays empty
		// until then, so this wait covers every reply.
		Wait.until(() -> adv.recordingSpinner.isEnabled() && adv.videoQualitySpinner.isEnabled()
				&& adv.videoFlipSpinner.isEnabled() && adv.environmentSpinner.isEnabled()
				&& adv.motionDetectionSpinner.isEnabled() && adv.wifiSetting.isEnabled()
				&& adv.modelText.getText().length() > 0);
		return adv;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static DeviceInfo2 stored(Activity activity) {
		// Reloads from the store on each call; null means no row for UID, and callers dereference
		// the result directly.
		for (DeviceInfo2 device : new DeviceInfo(activity).loadDevices()) {
			if (device.uid.equals(UID)) {
				return device;
			}
		}
		return null;
	}

	/** Types key by key: the new-password fields take one letter or digit at a time. */
	private static void type(EditText field, String text) {
		field.setText("");
		for (char c : text.toCharArray()) {
			// Each append fires the field's text listeners once per character, unlike a single
			// setText.
			field.append(String.valueOf(c));
		}
	}

	private static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
	}

	@Test
	public void editRenamesOnCameraReconnectsAndListShowsNewName() {
		MainActivity main = AppFixture.startMain(UID);
		CameraDevice device = Cameras.find(UID);
		// Renamed on the camera since the list asked: the 1106 reply brings the name into the form.
		device.name = "Gate";
		EditDeviceActivity edit = openEdit(main);
		assertEquals("Gate", text(edit, R.id.editText_name));
		assertEquals("010000001000000", edit.deviceId);
		MyCamera camera = MainActivity.cameraList.get(0);
		// A different session id later shows that the save reconnected the camera.
		int session = camera.getMSID();
		// The camera's password was changed elsewhere, only in letter case; the user types the new one.
		device.password = "Admin123";

		edit.nameText.setText("Porch");
		((EditText) edit.findViewById(R.id.editText_password)).setText("Admin123");
		edit.findViewById(R.id.button_save).performClick();

		Wait.until(() -> "Porch".equals(device.name));
		assertNotEquals(session, camera.getMSID());
		assertTrue(camera.isChannelConnected(0));
		assertEquals("Porch", stored(main).nickName);
		assertEquals("Admin123", stored(main).viewPassword);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Hands RESULT_OK to the list, which then shows the new name once it reloads.
		returnResult(edit, main);
		ListView list = (ListView) main.findViewById(R.id.device_list);
		Wait.until(() -> "Porch".equals(((TextView) list.getChildAt(0).findViewById(R.id.camera_name)).getText()
				.toString()));
	}

	@Test
	public void qrCodeOfTheUidDecodesBack() throws Exception {
		EditDeviceActivity edit = openEdit(AppFixture.startMain(UID));
		edit.findViewById(R.id.imageView_preview).performClick();
		TowDimenstionActivity qr = AppFixture.started(edit, TowDimenstionActivity.class).get();

		assertEquals("Front door", text(qr, R.id.text_device_name));
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.image_qr)).getDrawable()).getBitmap();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// Copies the ARGB pixels out for ZXing; HybridBinarizer turns them black and white before
		// QRCodeReader reads the code.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		assertEquals(UID, new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText());
		qr.findViewById(R.id.btn_back).performClick();
		assertTrue(qr.isFinishing());
	}

	@Test
	public void advancedSettingsShowEachValueAndOkSetsThem() {
		MainActivity main = AppFixture.startMain(UID);
		CameraDevice device = Cameras.find(UID);
		// Traced through the assertions: quality 2 shows at position 1 and position 4 sends 5, so
		// quality is position plus one; sensitivity 80 shows at position 3 and position 1 sends
		// 25.
		device.recordingMode = 1;
		device.videoQuality = 2;
		device.videoMode = 1;
		device.environmentMode = 2;
		device.motionSensitivity = 80;
		EditDeviceActivity edit = openEdit(main);
		AdvancedSettingActivity adv = openAdvanced(edit);

		assertEquals("010000001000000", text(adv, R.id.adv_model));
		assertEquals("Stand-in", text(adv, R.id.adv_vendor));
		assertEquals("1.2.3.4", text(adv, R.id.adv_version));
		// formatsSdCardAndResetsWifi shows that a format brings free space back up to this total.
		assertEquals("7580 MB", text(adv, R.id.adv_total_size));
		assertEquals(View.VISIBLE, adv.findViewById(R.id.adv_format_layout).getVisibility());
		assertEquals(1, adv.recordingSpinner.getSelectedItemPosition());
		assertEquals(1, adv.videoQualitySpinner.getSelectedItemPosition());
		assertEquals(1, adv.videoFlipSpinner.getSelectedItemPosition());
		assertEquals(2, adv.environmentSpinner.getSelectedItemPosition());
		assertEquals(3, adv.motionDetectionSpinner.getSelectedItemPosition());
		assertEquals("HomeNet", text(adv, R.id.adv_wifi_ssid));
		assertEquals(adv.getString(R.string.connect_connected), text(adv, R.id.adv_wifi_status));

		adv.recordingSpinner.setSelection(2);
		adv.videoQualitySpinner.setSelection(4);
		adv.videoFlipSpinner.setSelection(3);
		adv.environmentSpinner.setSelection(1);
		adv.motionDetectionSpinner.setSelection(1);
		adv.wifiSetting.performClick();
		AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) wifi.findViewById(R.id.adv_wifi_ap_spinner)).setSelection(2);
		((EditText) wifi.findViewById(R.id.adv_wifi_password)).setText("guest-pw");
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Wait.until(() -> "CafeGuest".equals(device.wifiSsid));
		assertEquals("guest-pw", device.wifiPassword);
		adv.findViewById(R.id.adv_ok).performClick();
		Wait.until(() -> device.recordingMode == 2 && device.videoQuality == 5 && device.videoMode == 3
				&& device.environmentMode == 1 && device.motionSensitivity == 25);
		// need_reconnect tells the edit screen to reconnect because a network was sent.
		assertTrue(shadowOf(adv).getResultIntent().getBooleanExtra("need_reconnect", false));

		// A network was sent, so leaving the edit screen reconnects the camera.
		MyCamera camera = MainActivity.cameraList.get(0);
		int session = camera.getMSID();
		returnResult(adv, edit);
		// Even Cancel returns RESULT_OK here, since the advanced screen asked for a reconnect.
		edit.findViewById(R.id.button_cancel).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(edit.isFinishing());
		Wait.until(() -> camera.getMSID() != session && camera.isChannelConnected(0));
		// Destroyed, the screen no longer listens to the camera.
		editScreen.pause().stop().destroy();
		// false means the listener was already gone, removed when the screen was destroyed.
		assertFalse(camera.unregisterIOTCListener(edit));
	}

	@Test
	public void changedCameraPasswordReturnsToEditAndIsSaved() {
		MainActivity main = AppFixture.startMain(UID);
		CameraDevice device = Cameras.find(UID);
		EditDeviceActivity edit = openEdit(main);
		AdvancedSettingActivity adv = openAdvanced(edit);

		adv.findViewById(R.id.adv_change_password).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.pwd_current)).setText("admin123");
		type((EditText) dialog.findViewById(R.id.pwd_new), "porch77");
		type((EditText) dialog.findViewById(R.id.pwd_confirm), "porch77");
		dialog.findViewById(R.id.btn_save).performClick();
		ShadowProgressDialog progress = shadowOf(adv.progressDialog);
		// The progress dialog's message turns to set_success once the camera confirms.
		Wait.until(() -> adv.getString(R.string.set_success).equals(progress.getMessage().toString()));
		assertEquals("porch77", device.password);
		// Advances the main looper's clock by 2 s, after which the progress dialog must have
		// closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(adv.progressDialog.isShowing());
		// A network is sent too: Save then reconnects the camera as the advanced screen asks.
		adv.wifiSetting.performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.adv_wifi_password)).setText("pw");
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Wait.until(() -> "pw".equals(device.wifiPassword));

		adv.findViewById(R.id.adv_ok).performClick();
		returnResult(adv, edit);
		// The edit form takes the new password from the advanced screen's result.
		assertEquals("porch77", text(edit, R.id.editText_password));
		MyCamera camera = MainActivity.cameraList.get(0);
		int session = camera.getMSID();
		edit.findViewById(R.id.button_save).performClick();
		// Save reconnects with the new password and also writes it to the device row.
		Wait.until(() -> camera.getMSID() != session && camera.isChannelConnected(0)
				&& "porch77".equals(stored(main).viewPassword));
	}

	@Test
	public void formatsSdCardAndResetsWifi() {
		MainActivity main = AppFixture.startMain(UID);
		CameraDevice device = Cameras.find(UID);
		// Below the 7580 MB total, so the format's effect shows in free space.
		device.sdFreeMB = 100;
		AdvancedSettingActivity adv = openAdvanced(openEdit(main));

		adv.findViewById(R.id.adv_format_button).performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Wait.until(() -> adv.getString(R.string.alarm_set_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7580, device.sdFreeMB);

		adv.findViewById(R.id.adv_reset).performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Reset leaves the camera with no network: status 0 and an empty SSID.
		Wait.until(() -> device.wifiStatus == 0 && device.wifiSsid.isEmpty());
	}

	@Test
	public void passwordChangeRejectsBadInputAndTimesOut() {
		MainActivity main = AppFixture.startMain(UID);
		CameraDevice device = Cameras.find(UID);
		AdvancedSettingActivity adv = openAdvanced(openEdit(main));
		adv.findViewById(R.id.adv_change_password).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText current = (EditText) dialog.findViewById(R.id.pwd_current);
		EditText fresh = (EditText) dialog.findViewById(R.id.pwd_new);
		EditText confirm = (EditText) dialog.findViewById(R.id.pwd_confirm);
		// Each row gives current, new and confirm text, then the expected toast: blank new, wrong
		// current and mismatched confirm in turn.
		Object[][] cases = {
				{ "admin123", "", "", R.string.error_cannot_be_blank },
				{ "wrong", "porch77", "porch77", R.string.error_password_incorrect },
				{ "admin123", "porch77", "porch78", R.string.error_Confirm_password } };
		for (Object[] c : cases) {
			current.setText((String) c[0]);
			type(fresh, (String) c[1]);
			type(confirm, (String) c[2]);
			dialog.findViewById(R.id.btn_save).performClick();
			assertEquals(adv.getString((Integer) c[3]), ShadowToast.getTextOfLatestToast());
			// Each rejection keeps the dialog open and never creates a progress dialog.
			assertTrue(dialog.isShowing());
			assertNull(adv.progressDialog);
		}

		// A camera that does not answer within 16 s: the dialog reports a time-out.
		type(confirm, "porch77");
		// The save click and the 16-second clock advance both run while this thread holds the
		// CameraDevice's monitor.
		synchronized (device) {
			dialog.findViewById(R.id.btn_save).performClick();
			// idleFor runs main-looper tasks due within 16 s, so the time-out message is posted
			// before the check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
			assertEquals(adv.getString(R.string.connect_timeout),
					shadowOf(adv.progressDialog).getMessage().toString());
		}
	}

	@Test
	public void editSaveRejectsBlankNameOrPassword() {
		MainActivity main = AppFixture.startMain(UID);
		EditDeviceActivity edit = openEdit(main);
		EditText password = (EditText) edit.findViewById(R.id.editText_password);
		// A name of only spaces counts as invalid, and an empty password gets its own alert.
		Object[][] cases = { { "  ", "admin123", R.string.alert_invalid_device_name },
				{ "Porch", "", R.string.alert_input_password } };
		for (Object[] c : cases) {
			edit.nameText.setText((String) c[0]);
			password.setText((String) c[1]);
			edit.findViewById(R.id.button_save).performClick();
			assertEquals(edit.getString((Integer) c[2]),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertFalse(edit.isFinishing());
		}
		// Neither the camera nor the store changed after both rejections.
		assertEquals("Front door", Cameras.find(UID).name);
		assertEquals("Front door", stored(main).nickName);

		edit.findViewById(R.id.button_cancel).performClick();
		// Cancel with no reconnect request returns 0, RESULT_CANCELED, unlike the RESULT_OK in the
		// advanced settings test.
		assertEquals(0, shadowOf(edit).getResultCode());
	}
}
