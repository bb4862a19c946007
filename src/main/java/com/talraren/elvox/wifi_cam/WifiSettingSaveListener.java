package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.nio.charset.Charset;

/**
 * Sends the chosen access point and password to the camera (834). The camera answers 835, and the
 * list is asked for again 30 s later (AdvancedSettingHandler).
 */
class WifiSettingSaveListener implements DialogInterface.OnClickListener {

	final WifiSettingClickListener owner;
	private final Spinner apSpinner;
	private final EditText passwordText;

	WifiSettingSaveListener(WifiSettingClickListener owner, Spinner apSpinner, EditText passwordText) {
		this.owner = owner;
		this.apSpinner = apSpinner;
		this.passwordText = passwordText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AVIOCTRLDEFs.SWifiAp ap = (AVIOCTRLDEFs.SWifiAp) apSpinner.getSelectedItem();
		// The button is also enabled by a status reply, so the list can be empty.
		if (ap == null) {
			return;
		}
		// The password goes as UTF-8 bytes. An empty field gives an empty array.
		byte[] password = passwordText.getText().toString().getBytes(Charset.forName("UTF-8"));
		// ssid, mode and enctype come from the chosen access point as listed, so only the password
		// is typed.
		owner.activity.camera.sendIOCtrl(0, 834,
				AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(ap.ssid, password, ap.mode, ap.enctype));
		// Set as soon as the request is sent, before any 835 reply comes.
		owner.activity.needReconnect = true;
	}
}
