package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.ArrayList;

/**
 * Opens the Wi-Fi chooser: the access points of the last 833 reply and a password field. OK sends
 * the chosen network to the camera (WifiSettingSaveListener).
 */
class WifiSettingClickListener implements View.OnClickListener {

	final AdvancedSettingActivity activity;

	WifiSettingClickListener(AdvancedSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Inflated with a null parent because the dialog, not a view group, hosts the content.
		View content = activity.getLayoutInflater().inflate(R.layout.advanced_wifi_dialog, null);
		Spinner apSpinner = (Spinner) content.findViewById(R.id.adv_wifi_ap_spinner);
		EditText passwordText = (EditText) content.findViewById(R.id.adv_wifi_password);
		// A copy, so a later 833 reply does not change the list under the open dialog.
		ArrayAdapter<AVIOCTRLDEFs.SWifiAp> adapter = new ArrayAdapter<AVIOCTRLDEFs.SWifiAp>(activity,
				android.R.layout.simple_spinner_item, new ArrayList<AVIOCTRLDEFs.SWifiAp>(activity.wifiApList));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		apSpinner.setAdapter(adapter);
		// The save listener gets this spinner and password field, so it reads them as they are
		// when OK is pressed. Cancel has a null listener and only closes the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.wifi_setting_title)
				.setView(content)
				.setPositiveButton(R.string.ok, new WifiSettingSaveListener(this, apSpinner, passwordText))
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
