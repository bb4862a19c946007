package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

/**
 * Adds a camera from the multi-view's device picker: the camera's UID, password and name, and the
 * Wi-Fi network (SSID and password) it is to use. The camera is stored in the database and
 * returned to the picker, which connects it and keeps the Wi-Fi details.
 */
public class ComfirmWifiActivity extends Activity implements View.OnClickListener {

	Dialog progressDialog;
	Handler handler = new WifiConfirmDismissHandler(this);
	private EditText uidInput;
	private EditText passwordInput;
	private EditText nameInput;
	private EditText ssidInput;
	private EditText wifiPasswordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comfirm_wifi);
		uidInput = (EditText) findViewById(R.id.wifi_confirm_uid);
		passwordInput = (EditText) findViewById(R.id.wifi_confirm_password);
		nameInput = (EditText) findViewById(R.id.wifi_confirm_name);
		ssidInput = (EditText) findViewById(R.id.wifi_confirm_ssid);
		wifiPasswordInput = (EditText) findViewById(R.id.wifi_confirm_wifi_password);
		findViewById(R.id.wifi_confirm_ok).setOnClickListener(this);
		findViewById(R.id.wifi_confirm_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wifi_confirm_cancel) {
			// Cancel stores nothing.
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The dialog is not cancelable, so it stays until the handler closes it.
		progressDialog = ProgressDialog.show(this, null, getText(R.string.str_loading), true);
		// UID and name are trimmed, while the passwords are kept exactly as typed.
		String uid = uidInput.getText().toString().trim();
		String name = nameInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		// The row is stored before the result is built so that db_id can go back; account admin,
		// notification 3 and channel 0 are fixed.
		long dbId = new DeviceInfo(this).addDevice(name, uid, "admin", password, 3, 0);

		Intent data = new Intent();
		data.putExtra("db_id", dbId);
		data.putExtra("dev_nickname", name);
		data.putExtra("dev_uid", uid);
		data.putExtra("view_acc", "admin");
		data.putExtra("view_pwd", password);
		data.putExtra("camera_channel", 0);
		// The Wi-Fi details go back only in the result; the database keeps none of them.
		data.putExtra("wifi_ssid", ssidInput.getText().toString());
		data.putExtra("wifi_password", wifiPasswordInput.getText().toString());
		setResult(RESULT_OK, data);
		// The camera is stored: the progress closes before the screen does.
		handler.post(new WifiConfirmNotifyRunnable(this));
		finish();
	}
}
