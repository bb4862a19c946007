/*
 * Collects a device's UID, password and name in a form, filling the UID from a scanned code or
 * from the launching intent. Its buttons are bound to listener objects that receive this activity,
 * and the view fields they would use are package-private. onActivityResult takes the text of a
 * scan and puts a cleaned UID into the UID field. A broadcast receiver listening for this class's
 * name is registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
 * activity.
 */
package com.talraren.elvox.wifi_cam;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talraren.elvox.wifi_cam.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceActivity extends Activity{

	/**
	 * Package-private, so the listener and receiver classes in this package can read and set these
	 * inputs.
	 */
	EditText uidInput;
	EditText passwordInput; 
	EditText deviceNameInput;
	private Button scanButton;
	private Button searchButton;
	private Button saveButton;
	private Button clearButton;
	private Button cancelButton;
	private IntentFilter intentFilter;
	private DeviceAddedReceiver deviceReceiver;
	private final int defaultCode = 0;
	List<AddDeviceItem> searchResults = new ArrayList<AddDeviceItem>();

	// Listeners
	private View.OnClickListener scanListener = new OpenQrCodeListener(this);
	private View.OnClickListener searchListener = new SearchClickListener(this);
	private View.OnClickListener saveListener = new SaveButtonListener(this);
	private View.OnClickListener clearListener = new ClearButtonListener(this);
	private View.OnClickListener cancelListener = new CancelButtonListener(this);

	// Listeners

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// handle scan result
		if (requestCode == defaultCode) {

			if (resultCode == RESULT_OK) {

				String resultString = intent.getStringExtra("SCAN_RESULT");

				// Falls back to a "result" string in the extras when there is no "SCAN_RESULT"
				// extra. If neither exists, nothing changes.
				if (resultString == null) {
					Bundle bunde = intent.getExtras();
					if (bunde != null)
						resultString = bunde.getString("result");
				}
				if (resultString != null) {

					String f = "";
					// Longer than 20 characters: only uppercase letters and digits are kept, so
					// "id: ABCD-1234-EFGH-5678" becomes "ABCD1234EFGH5678". Shorter text is used
					// as is, lowercase included.
					if (resultString.length() > 20)// Scan from phone QRCODE
					{
						for (int x = 0; x < resultString.length(); x++) {
							if (resultString.substring(x, x + 1).matches(
									"[A-Z0-9]{1}")) {
								f += resultString.substring(x, x + 1);
							}
						}
					} else// Scan from PC Client
					{
						f = resultString;
					}

					this.uidInput.setText(f);
					// Moving focus to the password field lets the user type it next.
					this.passwordInput.requestFocus();

				}
			}

		}
		// handle scan result
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		LogUtil.logForClassSimpleName(this);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_custom_view_back);
		TextView titleText = (TextView) findViewById(R.id.title1);
		titleText.setText(this.getText(R.string.sbn_add_device));
		
		setContentView(R.layout.device_info);
		
		// setup broadcast receiver
		intentFilter = new IntentFilter();
		// The action is this class's fully qualified name, so only broadcasts sent with that
		// action reach deviceReceiver.
		intentFilter.addAction( AddDeviceActivity.class.getName() );
		deviceReceiver = new DeviceAddedReceiver(this);
		registerReceiver( deviceReceiver, intentFilter);
		// setup broadcast receiver
		
		uidInput = (EditText) findViewById(R.id.devid);
		passwordInput = (EditText) findViewById(R.id.pwd); 
		deviceNameInput = (EditText) findViewById(R.id.devnm);
		
		// Bind button handlers
		// Scan Button
		scanButton = (Button) findViewById(R.id.button1);
		scanButton.setOnClickListener(scanListener);
		// Scan Button

		// LAN search button
		searchButton = (Button) findViewById(R.id.button_search);
		searchButton.setOnClickListener(searchListener);
		// LAN search button
		
		// save button
		saveButton = (Button) findViewById(R.id.button4);
		saveButton.setOnClickListener(saveListener);
		// save button

		// clear button
		clearButton = (Button) findViewById(R.id.button3);
		clearButton.setOnClickListener(clearListener);
		// clear button

		// cancel button
		cancelButton = (Button) findViewById(R.id.button2);
		cancelButton.setOnClickListener(cancelListener);
		// cancel button
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// A "uid" extra from the launching intent prefills the UID field.
		Intent intent = getIntent();
		if(intent != null){
			Bundle extra = intent.getExtras();
			if(extra != null){
				uidInput.setText(extra.getString("uid"));
			}
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; without it the registration would
		// outlive the destroyed activity.
		unregisterReceiver(deviceReceiver);
	}
}
