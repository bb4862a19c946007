/*
 * Shows a security device's ID, name and index from the intent extras, and derives a type label
 * and a securityMode value from one character of the ID. The same lookup as the device editor
 * finds the matching camera and device record in MainActivity's shared lists by UUID and UID. It
 * registers this activity as the camera's listener, although every callback here is empty, and
 * unregisters it in onDestroy. Save, close and spinner-selection listeners are built with this
 * activity. The password and confirm rows appear only for the keypad type.
 */
package com.talraren.elvox.wifi_cam;

import android.app.ActionBar;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.talraren.elvox.wifi_cam.util.LogUtil;

/**
 * Implements the camera listener interface only to be registered; all six callbacks do nothing.
 */
public class EditDeviceSecurityActivity extends Activity implements IRegisterIOTCListener {
	TextView deviceIdText;
	EditText nameText;
	private TextView indexText;
	private Button saveButton;
	private Button cancelButton;
	private TextView securityTypeText;
	private Spinner securitySpinner;
		
	private LinearLayout passwordLayout;
	private LinearLayout confirmLayout;
	
	private IntentFilter intentFilter;
	private View.OnClickListener saveClickListener = new SaveClickListener(this);
	private View.OnClickListener cancelClickListener = new CloseClickListener(this);
	
	private final int channel = 0;
	private DeviceInfo2 deviceRecord;
	MyCamera camera = null;
	/**
	 * Starts at 0. The siren and doorbell types leave it unchanged, so they keep the same value as
	 * the sensor types.
	 */
	byte securityMode = 0x00;
	/**
	 * Starts at 0, matching the spinner's initial selection.
	 */
	int selectedPosition = 0;
	
	String deviceId;
	private String deviceName;
	int deviceIndex;
	
    @Override
	public void receiveChannelInfo(Camera camera, 
			int channelID, int state) {
		
	}

	@Override
	public void receiveIOCtrlData(Camera camera, 
			int channelID, int avIOCtrlMsgType, byte[] data) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, 
			int channelID, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {

	}

	@Override
	public void receiveFrameData(Camera camera, 
			int channelID, Bitmap bmp) {
		
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera,
			int channelID, byte[] buf, int length, int pFormat, byte[] pVideo,
			boolean IsIframe, int pIFrameCount) {
	}

	/**
	 * Fills the spinner from the security_settings string array and selects position 0. The
	 * selection is set before the item-selected listener is attached.
	 */
	public void initSecuritySpinner()
    {
        // Create an ArrayAdapter using the string array and default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.security_settings,
                android.R.layout.simple_spinner_item);
        
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        securitySpinner.setAdapter(adapter);
        securitySpinner.setSelection(0);
        securitySpinner.setEnabled(true);
        securitySpinner.setOnItemSelectedListener(new SecurityItemSelectedListener(this));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		//set up the UI
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		LogUtil.logForClassSimpleName(this);

        ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_custom_view);

        setContentView(R.layout.edit_security_blank);

		TextView titleTextView = (TextView)findViewById(R.id.action_bar_title);
		titleTextView.setText(this.getText(R.string.edit_security_title));

        setContentView(R.layout.edit_device_security);

		Bundle bundle = getIntent().getExtras();
		// These locals shadow the fields of the same names and are copied into them below.
		// deviceId must be non-null, because its length is read later.
		String deviceId = bundle.getString("NeoDevNodeInfo_szDevID");
		String deviceName = bundle.getString("NeoDevNodeInfo_szDevName");
		int deviceIndex = bundle.getInt("NeoDevNodeInfo_nIndex");
    	String devUuid = bundle.getString("dev_uuid");
        String devUid = bundle.getString("dev_uid");
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceIndex = deviceIndex;
        
		// A match needs both the UUID and the UID, ignoring case. With no match, camera stays
		// null, which onDestroy checks.
		for (MyCamera myCamera : MainActivity.cameraList)
		{
			if (devUuid.equalsIgnoreCase(myCamera.getUUID()) && 
				devUid.equalsIgnoreCase(myCamera.getUID()))
			{
        		this.camera = myCamera;
        		this.camera.registerIOTCListener(this);
        		break;
			}
		}
		
		// deviceRecord stays null when no entry matches both values.
		for (DeviceInfo2 device : MainActivity.deviceList)
		{
			if (devUuid.equalsIgnoreCase(device.uuid) && 
				devUid.equalsIgnoreCase(device.uid))
			{
				deviceRecord = device;
	            break;				
			}
		}

        intentFilter = new IntentFilter();
        // The only action in the filter is this class's fully qualified name.
        intentFilter.addAction(EditDeviceSecurityActivity.class.getName());

        deviceIdText = (TextView)findViewById(R.id.textView_deviceId);
        nameText = (EditText)findViewById(R.id.editText_name);
        
        deviceIdText.setText(deviceId);
        nameText.setText(deviceName);
        
        indexText = (TextView)findViewById(R.id.textView_index);
        indexText.setText(String.valueOf(deviceIndex));
		
		securityTypeText = (TextView)findViewById(R.id.textView_securityType);
		passwordLayout = (LinearLayout)findViewById(R.id.linearLayout_password);
		confirmLayout = (LinearLayout)findViewById(R.id.linearLayout_confirm);
		
	    // Both rows are hidden by default. Any type other than keypad keeps them hidden.
	    passwordLayout.setVisibility(View.GONE);
	    confirmLayout.setVisibility(View.GONE);
				
		// the security type is encoded in the last character of the device ID
		String securityString = null;
		
		// Only IDs of 11 or 8 characters are read. For example, an 11-character ID ending in "5"
		// gives substring(10, 11) = "5", which maps to the smoke label with securityMode 4. For
		// any other length, securityString stays null and the type text is left empty.
		if (deviceId.length() == 11)
			securityString = deviceId.substring(10, 11);
		else if (deviceId.length() == 8)
			securityString = deviceId.substring(7, 8);
		
		if (securityString != null && securityString.length() > 0)
		{
			// equalsIgnoreCase lets lowercase "a" to "d" match the letter types too. A character
			// that matches no case, such as "0", is shown as the raw character.
			if (securityString.equalsIgnoreCase("1") == true || 
				securityString.equalsIgnoreCase("2") == true ||
        		securityString.equalsIgnoreCase("3") == true ||
        		securityString.equalsIgnoreCase("4") == true ||
        		securityString.equalsIgnoreCase("8") == true)
			{
        		securityString = (String) getText(R.string.security_type_sensor);
        		securityMode = 0;
        		
        	    passwordLayout.setVisibility(View.GONE);
        	    confirmLayout.setVisibility(View.GONE);
			}
        	else if (securityString.equalsIgnoreCase("5") == true)
        	{
        		securityString = (String) getText(R.string.security_type_smoke);
        		securityMode = 4;
        		
        	    passwordLayout.setVisibility(View.GONE);
        	    confirmLayout.setVisibility(View.GONE);
       	    }
        	else if (securityString.equalsIgnoreCase("6") == true)
        	{
        		securityString = (String) getText(R.string.security_type_gas);
        		securityMode = 3;
        		
        	    passwordLayout.setVisibility(View.GONE);
        	    confirmLayout.setVisibility(View.GONE);
        	}
        	else if (securityString.equalsIgnoreCase("7") == true)
        	{
        		// The siren type sets only the label; securityMode keeps its earlier value.
        		securityString = (String) getText(R.string.security_type_siren);
        		
        	    passwordLayout.setVisibility(View.GONE);
        	    confirmLayout.setVisibility(View.GONE);
        	}
        	else if (securityString.equalsIgnoreCase("9") == true)
        	{
        		securityString = (String) getText(R.string.security_type_remote);
        		securityMode = 2;
        		
        	    passwordLayout.setVisibility(View.GONE);
        	    confirmLayout.setVisibility(View.GONE);
        	}
        	else if (securityString.equalsIgnoreCase("A") == true)
        	{
        		securityString = (String) getText(R.string.security_type_keypad);
        		securityMode = 1;
        		
        		// Keypad is the only type that shows the password and confirm rows.
        		passwordLayout.setVisibility(View.VISIBLE);
    		    confirmLayout.setVisibility(View.VISIBLE);
        	}
        	else if (securityString.equalsIgnoreCase("B") == true)
        	{
        		securityString = (String) getText(R.string.security_type_doorbell);
        		
        		passwordLayout.setVisibility(View.GONE);
    		    confirmLayout.setVisibility(View.GONE);
        	}
        	else if (securityString.equalsIgnoreCase("C") == true)
        	{
        		securityString = (String) getText(R.string.security_type_socket);
        		securityMode = 12;
        		
        	    passwordLayout.setVisibility(View.GONE);
    		    confirmLayout.setVisibility(View.GONE);
        	}
        	else if (securityString.equalsIgnoreCase("D") == true)
        	{
        		securityString = (String) getText(R.string.security_type_switch);
        		securityMode = 13;
        		
        	    passwordLayout.setVisibility(View.GONE);
        	    confirmLayout.setVisibility(View.GONE);
        	}
		}

		// The text is a string resource label, the raw unmatched character, or empty when no
		// character was read.
		securityTypeText.setText(securityString);
		
		saveButton = (Button)findViewById(R.id.button_save);
		saveButton.setOnClickListener(saveClickListener);

		cancelButton = (Button)findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(cancelClickListener);
		
		securitySpinner = (Spinner) findViewById(R.id.spinner_securitySettings);
		// The spinner is looked up only here, after the other views, so initSecuritySpinner must
		// not run before this point.
		initSecuritySpinner();

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
    	// Undoes the registration made in onCreate when a camera matched.
    	if (camera != null)
    		camera.unregisterIOTCListener(this);
    	super.onDestroy();
    }    
}
