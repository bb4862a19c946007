package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CameraDevice;
import standin.Cameras;

/** Security devices of a camera: the security screen, adding and editing a device. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	private static final String UID = "AAAA1111BBBB2222CCCC";
	/**
	 * Intent action of the ZXing barcode scanner app, which the Scan button starts.
	 */
	private static final String SCAN = "com.google.zxing.client.android.SCAN";

	private EditDeviceActivity edit;
	private MainActivitySecurity security;
	private ActivityController<AddDeviceSecurityActivity> addScreen;
	/**
	 * Static so the static openNode can keep the latest screen's controller. Each call replaces
	 * it.
	 */
	private static ActivityController<EditDeviceSecurityActivity> nodeScreen;

	@After
	public void tearDown() {
		AppFixture.stopMain();
	}

	/** Device list → long-press → "Edit" → "Security devices" → its add button. */
	private AddDeviceSecurityActivity openAdd() {
		MainActivity main = AppFixture.startMain(UID);
		// Tests that send to the camera wait for channel 0 first.
		Wait.until(() -> MainActivity.cameraList.get(0).isChannelConnected(0));
		((ListView) main.findViewById(R.id.device_list)).getChildAt(0).performLongClick();
		// Item 1 of the long-press menu is "Edit".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		edit = AppFixture.started(main, EditDeviceActivity.class).get();
		edit.findViewById(R.id.button_security).performClick();
		security = AppFixture.started(edit, MainActivitySecurity.class).get();
		security.findViewById(R.id.button_add_security).performClick();
		addScreen = AppFixture.started(security, AddDeviceSecurityActivity.class);
		return addScreen.get();
	}

	/** The edit screen started with the extras it reads: the node and the camera it belongs to. */
	private static EditDeviceSecurityActivity openNode(String id, String name, int index) {
		// Always the first device in deviceList.
		DeviceInfo2 camera = MainActivity.deviceList.get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDeviceSecurityActivity.class)
				.putExtra("NeoDevNodeInfo_szDevID", id).putExtra("NeoDevNodeInfo_szDevName", name)
				.putExtra("NeoDevNodeInfo_nIndex", index).putExtra("dev_uuid", camera.uuid)
				.putExtra("dev_uid", camera.uid);
		nodeScreen = Robolectric.buildActivity(EditDeviceSecurityActivity.class, intent).setup().visible();
		return nodeScreen.get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addSecurityDeviceFromTheCameraEditScreenByScanning() {
		AddDeviceSecurityActivity add = openAdd();
		// The add screen holds the same camera object as the device list.
		assertSame(MainActivity.cameraList.get(0), add.camera);

		// A scanner app is installed: Scan starts it and its result fills the UID, letters and digits only.
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		// Registering a resolver makes Scan start the scanner instead of offering an install.
		shadowOf(add.getPackageManager()).addResolveInfoForIntent(new Intent(SCAN), scanner);
		add.findViewById(R.id.RemoteScanButton).performClick();
		IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(SCAN, scan.intent.getAction());
		assertEquals("QR_CODE_MODE", scan.intent.getStringExtra("SCAN_MODE"));
		shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "id: 1234-5678-90a"));
		// Lower-case letters are dropped as well as punctuation: "id: 1234-5678-90a" becomes
		// "1234567890".
		assertEquals("1234567890", text(add, R.id.RemoteUidEditText));

		// A keypad has a password row; the mode is the second spinner.
		add.typeSpinner.setSelection(TypeSpinnerListener.KEYPAD);
		// Mode spinner position 2 gives securityLevel 2.
		add.modeSpinner.setSelection(2);
		idle();
		assertEquals(View.VISIBLE, add.passwordLayout.getVisibility());
		assertEquals(TypeSpinnerListener.KEYPAD, add.securityMode);
		assertEquals(2, add.securityLevel);

		// OK sends the node to the camera at the next index (0) and hands it back to the security screen's list.
		add.findViewById(R.id.RemoteOkButton).performClick();
		CameraDevice device = Cameras.find(UID);
		// The node reaches the camera off the main thread, hence the wait. Index 0 is used because
		// the camera had no nodes.
		Wait.until(() -> device.neoDevs.containsKey(0));
		assertEquals("1234567890", device.neoDevs.get(0).id);
		// With no name typed, the node is named after its type's label.
		assertEquals(add.getString(R.string.security_type_keypad), device.neoDevs.get(0).name);
		assertEquals(TypeSpinnerListener.KEYPAD, device.neoDevs.get(0).mode);
		assertEquals(2, device.neoDevs.get(0).security);
		AppFixture.returnResult(add, security);
		// The node reaches the security screen's list only through the add screen's result.
		assertEquals(1, ((ListView) security.findViewById(R.id.list_security)).getCount());

		// Back returns to the camera's edit screen, which reads the result.
		security.onBackPressed();
		AppFixture.returnResult(security, edit);
		assertFalse(edit.isFinishing());

		// Reopened, the security screen still lists the node; a tap opens it, and Save renames it on the camera.
		edit.findViewById(R.id.button_security).performClick();
		security = AppFixture.started(edit, MainActivitySecurity.class).get();
		ListView nodes = (ListView) security.findViewById(R.id.list_security);
		nodes.performItemClick(nodes.getChildAt(0), 0, 0);
		EditDeviceSecurityActivity node = AppFixture.started(security, EditDeviceSecurityActivity.class).get();
		assertEquals("1234567890", text(node, R.id.textView_deviceId));
		((EditText) node.findViewById(R.id.editText_name)).setText("Hall keypad");
		node.findViewById(R.id.button_save).performClick();
		Wait.until(() -> "Hall keypad".equals(device.neoDevs.get(0).name));
		// Save renames index 0 in place rather than adding a node.
		assertEquals(1, device.neoDevs.size());
	}

	@Test
	public void addScreenRules() {
		AddDeviceSecurityActivity add = openAdd();
		assertEquals(View.GONE, add.passwordLayout.getVisibility());

		// No scanner app: Scan offers to install one (never accepted here: it downloads), Cancel closes it.
		shadowOf(add).clearNextStartedActivities();
		add.findViewById(R.id.RemoteScanButton).performClick();
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(add.getText(R.string.qr_no_plugin), shadowOf(install).getMessage());
		// Queued activities were cleared just before, so null means Scan started nothing.
		assertNull(shadowOf(add).getNextStartedActivity());
		install.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(install.isShowing());
		// Accepted with no storage mounted: nothing downloads and a toast says why.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The storage state matters only once the install is accepted.
		add.findViewById(R.id.RemoteScanButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> add.getString(R.string.external_storage_unavailable).equals(ShadowToast.getTextOfLatestToast()));

		// A scanner that answers with "result" instead of SCAN_RESULT; a cancelled scan changes nothing.
		add.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", "ab12-CD"));
		// Request code 0 with a "result" extra instead of SCAN_RESULT: "ab12-CD" keeps "12CD",
		// with lower-case letters and the dash dropped.
		assertEquals("12CD", text(add, R.id.RemoteUidEditText));
		add.onActivityResult(0, Activity.RESULT_CANCELED, new Intent());
		assertEquals("12CD", text(add, R.id.RemoteUidEditText));

		// Any other type hides the password row again.
		add.typeSpinner.setSelection(TypeSpinnerListener.KEYPAD);
		idle();
		// Keypad was selected first, so type 1 has a password row to hide.
		add.typeSpinner.setSelection(1);
		idle();
		assertEquals(View.GONE, add.passwordLayout.getVisibility());

		// OK without a UID shows the error and keeps the screen; typing clears the error.
		((EditText) add.findViewById(R.id.RemoteUidEditText)).setText("");
		add.findViewById(R.id.RemoteOkButton).performClick();
		assertFalse(add.isFinishing());
		assertEquals(add.getString(R.string.alert_input_uid), text(add, R.id.RemoteStatusText));
		((EditText) add.findViewById(R.id.RemoteUidEditText)).setText("1");
		assertEquals("", text(add, R.id.RemoteStatusText));

		add.findViewById(R.id.RemoteCancelButton).performClick();
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
		// Destroyed, the screen no longer listens to the camera.
		addScreen.pause().stop().destroy();
		assertFalse(add.camera.unregisterIOTCListener(add));
	}

	@Test
	public void editSecurityDeviceSavesWith1096() {
		AppFixture.startMain(UID);
		Wait.until(() -> MainActivity.cameraList.get(0).isChannelConnected(0));
		CameraDevice device = Cameras.find(UID);
		// An id ending in "5" is a smoke device. Index 2 is where Save stores it.
		EditDeviceSecurityActivity node = openNode("12345675", "Kitchen", 2);
		assertEquals(node.getText(R.string.edit_security_title), text(node, R.id.action_bar_title));
		assertEquals("12345675", text(node, R.id.textView_deviceId));
		assertEquals("Kitchen", text(node, R.id.editText_name));
		assertEquals("2", text(node, R.id.textView_index));
		assertEquals(node.getString(R.string.security_type_smoke), text(node, R.id.textView_securityType));

		((EditText) node.findViewById(R.id.editText_name)).setText("Hall smoke");
		((Spinner) node.findViewById(R.id.spinner_securitySettings)).setSelection(1);
		idle();
		node.findViewById(R.id.button_save).performClick();
		assertTrue(node.isFinishing());
		Wait.until(() -> device.neoDevs.containsKey(2));
		CameraDevice.NeoDev stored = device.neoDevs.get(2);
		assertEquals("12345675", stored.id);
		assertEquals("Hall smoke", stored.name);
		// Mode 4 comes from the id's last character, as for smoke in the type table.
		assertEquals(4, stored.mode);
		// Spinner position 1 maps to security 3.
		assertEquals(3, stored.security);
		nodeScreen.pause().stop().destroy();
		assertFalse(node.camera.unregisterIOTCListener(node));
	}

	/** The type is the last character of an 8- or 11-character id; a keypad ("A") has password rows. */
	@Test
	public void editScreenDecodesTheTypeFromTheId() {
		AppFixture.startMain(UID);
		// Each row: id, label resource name, expected securityMode. "1" and "8" both give a
		// sensor, and lower-case "c" reads like "C".
		String[][] table = {
				{"00000001", "security_type_sensor", "0"},
				{"00000000008", "security_type_sensor", "0"}, {"00000005", "security_type_smoke", "4"},
				{"00000006", "security_type_gas", "3"}, {"00000007", "security_type_siren", "0"},
				{"00000009", "security_type_remote", "2"}, {"0000000000A", "security_type_keypad", "1"},
				{"0000000B", "security_type_doorbell", "0"}, {"0000000c", "security_type_socket", "12"},
				{"0000000D", "security_type_switch", "13"}};
		for (String[] row : table) {
			EditDeviceSecurityActivity node = openNode(row[0], "n", 0);
			int label = node.getResources().getIdentifier(row[1], "string", node.getPackageName());
			// The id is the assertion message, so a failure names its row.
			assertEquals(row[0], node.getString(label), text(node, R.id.textView_securityType));
			assertEquals(row[0], Integer.parseInt(row[2]), node.securityMode);
			int rows = row[1].equals("security_type_keypad") ? View.VISIBLE : View.GONE;
			assertEquals(rows, node.findViewById(R.id.linearLayout_password).getVisibility());
			assertEquals(rows, node.findViewById(R.id.linearLayout_confirm).getVisibility());
		}
		// An unknown character is shown as it is; an id of another length shows no type.
		assertEquals("E", text(openNode("0000000E", "n", 0), R.id.textView_securityType));
		// "000000005" has nine characters, neither 8 nor 11.
		assertEquals("", text(openNode("000000005", "n", 0), R.id.textView_securityType));
	}

	/** Save maps spinner positions 0..3 to security 1, 3, 5, 7; an empty name is refused; Cancel sends nothing. */
	@Test
	public void editScreenSaveRules() {
		AppFixture.startMain(UID);
		Wait.until(() -> MainActivity.cameraList.get(0).isChannelConnected(0));
		CameraDevice device = Cameras.find(UID);

		// Index 5 is used only by the refused save, which is why it is checked absent at the end.
		EditDeviceSecurityActivity empty = openNode("12345671", "Door", 5);
		((EditText) empty.findViewById(R.id.editText_name)).setText("");
		empty.findViewById(R.id.button_save).performClick();
		assertFalse(empty.isFinishing());
		assertEquals(empty.getText(R.string.alert_invalid_device_name),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Cancel finishes the screen without sending to the camera.
		empty.findViewById(R.id.button_cancel).performClick();
		assertTrue(empty.isFinishing());

		int[] security = {1, 3, 5, 7};
		for (int position = 0; position < 4; position++) {
			// The index equals the position, so each save lands on its own key.
			EditDeviceSecurityActivity node = openNode("12345671", "Door", position);
			((Spinner) node.findViewById(R.id.spinner_securitySettings)).setSelection(position);
			idle();
			node.findViewById(R.id.button_save).performClick();
		}
		Wait.until(() -> device.neoDevs.size() == 4);
		for (int position = 0; position < 4; position++) {
			// Position 2, for example, must give security 5.
			assertEquals(security[position], device.neoDevs.get(position).security);
		}
		assertFalse(device.neoDevs.containsKey(5));
	}
}
