/*
 * Lets the user edit a camera's name and password while its UID is shown read-only, then persists,
 * reconnects or discards the input on leaving. onCreate finds the device record and the camera in
 * MainActivity's shared lists by UUID and UID, registers this activity as the camera's listener,
 * fills the fields, and sends a device-info request and a get-name request on channel 0 behind a
 * wait dialog. Camera callbacks arrive off the main thread and are forwarded as Messages to
 * ioCtrlHandler. The sub-screen started with request code 0 can set needReconnect and supply a new
 * password, and handleResult branches on success and needReconnect to choose what happens on exit.
 */
package com.talraren.elvox.wifi_cam;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.talraren.elvox.wifi_cam.util.CustomTextUtil;
import com.talraren.elvox.wifi_cam.util.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * Only receiveChannelInfo and receiveIOCtrlData do work; the other listener callbacks are empty,
 * so frames and session results are ignored here.
 */
public class EditDeviceActivity extends Activity implements IRegisterIOTCListener {
	EditText nameText;
	private EditText uidText;
	private EditText passwordText;
	Button saveButton;
	private Button cancelButton;
	Button reconnectButton;
	private Button rebootButton;
	private Button resetButton;
	private ImageView previewImage;
	
	/**
	 * Stays null unless a camera was found in onCreate; its cancel listener is built with this
	 * activity.
	 */
	LoadingDialog waitDialog = null;
	
	/**
	 * camera and deviceRecord stay null when nothing in the shared lists matches. Every camera
	 * call checks for null. The save branches of handleResult read deviceRecord without a check,
	 * so saving needs a matching record.
	 */
	MyCamera camera = null;
	DeviceInfo2 deviceRecord = null;
	String deviceId;
	/**
	 * Set only from the result of the sub-screen started with request code 0. Once true, leaving
	 * reconnects the camera: without saving with the stored credentials, on save with the entered ones.
	 */
	private boolean needReconnect = false;
	
	private View.OnClickListener reconnectClickListener = new OpenAdvancedSettingListener(this);
	private View.OnClickListener rebootClickListener = new OpenAlarmSettingListener(this);
	private View.OnClickListener resetClickListener = new OpenTimeZoneListener(this);
	private View.OnClickListener saveClickListener = new EditDeviceSaveClickListener(this);
	private View.OnClickListener cancelClickListener = new EditDeviceCancelClickListener(this);
	private View.OnClickListener previewClickListener = new OpenTwoDimensionListener(this);
	
	/**
	 * Receives the messages that receiveChannelInfo and receiveIOCtrlData post from the camera's
	 * callback thread.
	 */
	private Handler ioCtrlHandler = new DeviceInfoHandler(this);
	
	/**
	 * @brief Saves or discards the edited device information
	 * 		1. On save, validates the input, updates the device record and the DB, and reconnects the camera if UID/Password changed or a reconnect is pending
	 * 		2. On discard with a pending reconnect, reconnects the camera with the stored credentials
	 * @param success
	 * 		true to save the input; false to discard it
	 */
	final void handleResult(boolean success)
	{
		// Nothing was changed on the camera, so this branch only detaches the listener and reports
		// RESULT_CANCELED.
		if (success == false && needReconnect == false)
		{
			if (camera != null)
				camera.unregisterIOTCListener(this);
			
			setResult(RESULT_CANCELED, new Intent());
        	finish();
		}
		else if (success == false && needReconnect == true)
		{
			//cancel the update of device UID/Password, need to establish connection again
			if (camera != null)
        	{
        		// Stop, disconnect, connect, start is the order used for every reconnect here.
        		// Afterwards the device info is requested again, so the handler receives fresh
        		// data for the restored session.
        		camera.stop(0);			
        		camera.disconnect();
            	camera.connect(deviceRecord.uid);
            	camera.start(0, deviceRecord.viewAccount, deviceRecord.viewPassword);
            	camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
        	}
			
			// Input is discarded, but the caller still gets RESULT_OK because the camera was
			// reconnected.
			setResult(RESULT_OK, new Intent());
        	finish();
		}
		else if (success == true && needReconnect == true)
		{
            // Only the name is trimmed. UID and password are taken as typed, so spaces count
            // toward their lengths.
            String name = nameText.getText().toString().trim();
            String uid = uidText.getText().toString();
            // The account is never read from the screen; it is always the stored viewAccount, so
            // the account comparison below never reports a change by itself.
            String account = deviceRecord.viewAccount;
            String password =passwordText.getText().toString();
            
            // Checks run in order, and the first failure shows an alert and leaves the activity
            // open. For example, a 19-character UID passes the empty check and stops at the
            // length-20 check.
            if (name.length() <= 0) {
	            MainActivity.showAlert(EditDeviceActivity.this, getText(R.string.alert_title_error), 
	            		getText(R.string.alert_invalid_device_name), getText(R.string.ok));
            } else if (uid.length() <= 0) {
	            MainActivity.showAlert(EditDeviceActivity.this, getText(R.string.alert_title_error), 
	            		getText(R.string.alert_input_uid), getText(R.string.ok));
            } else if (uid.length() != 20) {
            	MainActivity.showAlert(EditDeviceActivity.this, getText(R.string.alert_title_error), 
	            		getText(R.string.alert_uid_length), getText(R.string.ok));
            } else if (password.length() <= 0) { 
	            MainActivity.showAlert(EditDeviceActivity.this, getText(R.string.alert_title_error), 
	            		getText(R.string.alert_input_password), getText(R.string.ok));
            } else {
            	// The sub-screen asked for a reconnect: the camera reconnects with the entered uid
            	// and password before the rename goes out.
            	if (camera != null)
            	{
            		camera.stop(0);
            		camera.disconnect();
            		camera.connect(uid);
            		camera.start(0, account, password);
            	}

            	// Name and password compare with letter case, so a change only in case (for example
            	// "abc" to "ABC") is written and sent too.
            	if (name.equals(deviceRecord.nickName) == false ||
            		uid.equalsIgnoreCase(deviceRecord.uid) == false ||
            		account.equalsIgnoreCase(deviceRecord.viewAccount) == false ||
            		password.equals(deviceRecord.viewPassword) == false) {
            		//update device info in DB
            		deviceRecord.nickName = name;
            		// deviceRecord is the element taken from MainActivity.deviceList, so these
            		// assignments update the shared in-memory list as well as the DB row below.
            		deviceRecord.uid = uid;
            		deviceRecord.viewAccount = account;
            		deviceRecord.viewPassword = password;
            		
        			if (camera != null)
        				camera.sendIOCtrl(0, 1107, 
        						AVIOCTRLDEFs.SMsgAVIoctrlCamRenameReq.parseContent(name));

            		// The two positional arguments are passed as empty strings. Event
            		// notification, channel index and video quality are written back unchanged
            		// from the record.
            		DeviceInfo dbManager = new DeviceInfo(EditDeviceActivity.this);
            		dbManager.updateDeviceInfo(deviceRecord.dbId, deviceRecord.uid, name, "", 
            				"", account, password, deviceRecord.eventNotification, deviceRecord.channelIndex, deviceRecord.videoQuality);
            	}
            	
            	// Whenever a camera is attached, this writes the same row again, whether or not
            	// the change check above matched.
            	if (camera != null)
            	{
            		//update device info in DB
            		DeviceInfo dbManager = new DeviceInfo(EditDeviceActivity.this);
            		dbManager.updateDeviceInfo(deviceRecord.dbId, deviceRecord.uid, name, "", 
            				"", account, password, deviceRecord.eventNotification, deviceRecord.channelIndex, deviceRecord.videoQuality);
            	}
 
            	Toast.makeText(EditDeviceActivity.this, 
            			getText(R.string.saved).toString(), Toast.LENGTH_SHORT).show();
            	
            	// This result carries no extras, unlike the result of the save without a pending
            	// reconnect.
            	setResult(RESULT_OK, new Intent());
            	finish();
            }			
		}
		else if (success == true && needReconnect == false)
		{
			// get the input values
            String name = nameText.getText().toString().trim();
            String uid = uidText.getText().toString();
            String account = deviceRecord.viewAccount;
            String password = passwordText.getText().toString();
            
            if (name.length() <= 0) {
	            MainActivity.showAlert(EditDeviceActivity.this, getText(R.string.alert_title_error), 
	            		getText(R.string.alert_invalid_device_name), getText(R.string.ok));
            } else if (uid.length() <= 0) {
	            MainActivity.showAlert(EditDeviceActivity.this, getText(R.string.alert_title_error), 
	            		getText(R.string.alert_input_uid), getText(R.string.ok));
            } else if (uid.length() != 20) {
            	MainActivity.showAlert(EditDeviceActivity.this, getText(R.string.alert_title_error), 
	            		getText(R.string.alert_uid_length), getText(R.string.ok));
            } else if (password.length() <= 0) { 
	            MainActivity.showAlert(EditDeviceActivity.this, getText(R.string.alert_title_error), 
	            		getText(R.string.alert_input_password), getText(R.string.ok));
            } else {           	
            	// restart the video connection 
	            if (camera != null && 
	            	(uid.equalsIgnoreCase(deviceRecord.uid) == false ||
	            	account.equalsIgnoreCase(deviceRecord.viewAccount) == false ||
            		password.equals(deviceRecord.viewPassword) == false))
	            {
	            	// The listener is dropped before the reconnect and is not registered again,
	            	// because the activity finishes right after.
	            	camera.unregisterIOTCListener(EditDeviceActivity.this); //unregister channel event listener
	    			camera.stop(0);
	            	camera.disconnect();
	            	camera.connect(uid);
					camera.start(0, account, password);
	            }
	 			
            	//update the information in DB
            	//also save the information to the camera record in memory
            	if (name.equals(deviceRecord.nickName) == false ||
            		uid.equalsIgnoreCase(deviceRecord.uid) == false ||
            		account.equalsIgnoreCase(deviceRecord.viewAccount) == false ||
            		password.equals(deviceRecord.viewPassword) == false) 
            	{
            		deviceRecord.nickName = name;
            		deviceRecord.uid = uid;
            		deviceRecord.viewAccount = account;
            		deviceRecord.viewPassword = password;
            		
        			if (camera != null)
        				camera.sendIOCtrl(0, 1107, 
        						AVIOCTRLDEFs.SMsgAVIoctrlCamRenameReq.parseContent(name));
        			
            		DeviceInfo dbManager = new DeviceInfo(EditDeviceActivity.this);
            		dbManager.updateDeviceInfo(deviceRecord.dbId, deviceRecord.uid, name, "", 
            				"", account, password, deviceRecord.eventNotification, deviceRecord.channelIndex, deviceRecord.videoQuality);
            	}
            	               	
            	// The caller receives the UUID and the UID as stored in the record after the
            	// update.
            	Bundle bundle = new Bundle();
            	bundle.putString("dev_uuid", deviceRecord.uuid);
            	bundle.putString("dev_uid", deviceRecord.uid);
            	
            	Intent intent = new Intent();
            	intent.putExtras(bundle);
            	setResult(RESULT_OK, intent);

            	finish();
            }
		}
	}

    /**
     * Decodes the whole array as UTF-8 and trims it. trim removes every character up to U+0020,
     * including NUL, so the bytes of "Cam" followed by three zero bytes give "Cam". If decoding
     * throws, the result is the empty string.
     */
    static String bytesToUtf8(byte[] input) {
    	String callbackData = "";
		try {
			callbackData = new String(input, 0, input.length, "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return callbackData.trim();
    }

    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
		
		// getExtras is called before resultCode is checked, so every result for request code 0
		// must carry a non-null Intent.
		if(requestCode == 0)
		{
			Bundle bundle = data.getExtras();
			switch(resultCode)
			{
			case RESULT_OK:
				// A missing key reads as false, so a result without "need_reconnect" clears any
				// earlier pending reconnect.
				needReconnect = bundle.getBoolean("need_reconnect");
				
				//show the new password in the field, if it has been changed
				boolean changePassword = bundle.getBoolean("change_password");
				String newPassword = bundle.getString("new_password");
				
				if (changePassword)
				{
					passwordText.setText(newPassword);
				}
				break;
			}
			
			// The channel state may have changed while the sub-screen was open, so the reconnect
			// button is re-evaluated.
			if (camera != null)
				reconnectButton.setEnabled(camera.isChannelConnected(0));
		}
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

		TextView titleTextView = (TextView)findViewById(R.id.action_bar_title);
		titleTextView.setText(this.getText(R.string.edit_device_title));

        setContentView(R.layout.edit_device);

		//obtain the device record and the device's MyCamera object
        Bundle bundle = getIntent().getExtras();
    	String devUuid = bundle.getString("dev_uuid");
        String devUid = bundle.getString("dev_uid");
		// A match needs both the UUID and the UID, compared ignoring case; the first match wins.
		// Both extras must be present, since devUuid and devUid are dereferenced.
		for (DeviceInfo2 device : MainActivity.deviceList)
		{
			if (devUuid.equalsIgnoreCase(device.uuid) && 
				devUid.equalsIgnoreCase(device.uid))
			{
				deviceRecord = device;
	            break;				
			}
		}
		
		for (MyCamera camera : MainActivity.cameraList)
		{
        	if (devUuid.equalsIgnoreCase(camera.getUUID()) && 
        		devUid.equalsIgnoreCase(camera.getUID()))
        	{
        		this.camera = camera;
        		// This registration is undone in onDestroy, and also in the first and last
        		// branches of handleResult.
        		this.camera.registerIOTCListener(this);
        		break;
        	}
		}		

		//set up the header UI
		uidText = (EditText)findViewById(R.id.editText_uid);
		passwordText = (EditText)findViewById(R.id.editText_password);
		nameText = (EditText)findViewById(R.id.editText_name);
		
		//limit the length of the name input
	    CustomTextUtil.setTextWatcher(EditDeviceActivity.this, nameText, 18);
        nameText.setEnabled(true);
        
		saveButton = (Button)findViewById(R.id.button_save);
		cancelButton = (Button)findViewById(R.id.button_cancel);
        
		reconnectButton = (Button)findViewById(R.id.button_reconnect);
		rebootButton = (Button)findViewById(R.id.button_reboot);
		resetButton = (Button)findViewById(R.id.button_reset);
		previewImage = (ImageView)findViewById(R.id.imageView_preview);
		
		// These three buttons start enabled only when channel 0 is already connected. Later,
		// receiveChannelInfo lets the handler enable the button.
		reconnectButton.setEnabled(camera != null && camera.isChannelConnected(0));
		rebootButton.setEnabled(camera != null && camera.isChannelConnected(0));
		resetButton.setEnabled(camera != null && camera.isChannelConnected(0));
		
		uidText.setText(devUid);
		// The UID field cannot be edited, so the UID read in handleResult is always this extra
		// value.
		uidText.setEnabled(false);
		
		//restore the previous saved values of the edit text boxes
		if (deviceRecord != null)
		{
			passwordText.setText(deviceRecord.viewPassword);
			nameText.setText(deviceRecord.nickName);
		}
		
		//register the click event handlers
		saveButton.setOnClickListener(saveClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
		reconnectButton.setOnClickListener(reconnectClickListener);
		rebootButton.setOnClickListener(rebootClickListener);
		resetButton.setOnClickListener(resetClickListener);
		previewImage.setOnClickListener(previewClickListener);
		findViewById(R.id.button_security).setOnClickListener(new OpenSecurityMainListener(this));

		// Both requests go out on channel 0. Their replies come back through receiveIOCtrlData and
		// the handler while the dialog is showing.
		if (camera != null)
		{
			//send IOCTRL get device information
			waitDialog = LoadingDialog.show(this, null, 
				this.getString(R.string.edit_device_wait), false, true);
			waitDialog.setOnCancelListener(new EditDeviceWaitCancelListener(this));
			camera.sendIOCtrl(0, 816, 
					AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
			
			camera.sendIOCtrl(0, 1105, 
					AVIOCTRLDEFs.SMsgAVIoctrlCamGetNameReq.parseContent(0));
		}
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
    	if (camera != null)
    		camera.unregisterIOTCListener(this);
    	super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	switch (keyCode){
    		case KeyEvent.KEYCODE_BACK:
    			// Back runs the discard path, which finishes the activity, and the key event is
    			// still passed to the superclass.
    			handleResult(false);
    			break;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}
    
	@Override
	public void receiveChannelInfo(Camera camera, int channelID, int state) {
		
		// Only state 2 from this activity's own camera is forwarded, as an empty message whose
		// what is the state.
		if (this.camera == camera && state == 2)
		{
			// This runs on the camera's callback thread: the handler enables the button.
			ioCtrlHandler.sendEmptyMessage(state);
		}
	}

    @Override
    public void receiveIOCtrlData(Camera camera, int channelID, 
    		int avIOCtrlMsgType, byte[] data) {
    	
		// The raw payload and the channel go into the bundle under "sessionChannel" and "data",
		// with the IOCTRL type as what, for the handler to decode on the main thread.
		if (this.camera == camera)
		{
			Bundle bundle = new Bundle();
		    bundle.putInt("sessionChannel", channelID);
		    bundle.putByteArray("data", data);
		    
		    Message msg = new Message();
		    msg.what = avIOCtrlMsgType;
		    msg.setData(bundle);
		    
			ioCtrlHandler.sendMessage(msg);
		}
    }
    
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int channelID, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
	}

	@Override
	public void receiveFrameData(Camera camera, int channelID,
			Bitmap bmp) {
		
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera,
			int channelID, byte[] buf, int length, int pFormat, byte[] pVideo,
			boolean IsIframe, int pIFrameCount) {
	}

}
