/*
 * Screen for adding security settings to a device: it lets the user type or QR-scan a UID and pick
 * a type and a mode from two spinners. In onCreate it looks up the camera and the device record in
 * MainActivity's shared lists by matching both uuid and uid from the intent, and registers itself
 * as an IOTC listener on that camera; onDestroy unregisters it. Scan results come back through
 * onActivityResult and are filtered into the UID field. Button and spinner actions are handed to
 * separate listener classes that receive this activity. A helper downloads an APK over HTTP into
 * external storage and opens the package installer on it.
 */
package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.talraren.elvox.wifi_cam.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Implements IRegisterIOTCListener only so it can be registered on the matched camera; every
 * callback body here is empty.
 */
public class AddDeviceSecurityActivity extends Activity implements IRegisterIOTCListener{
	
	/**
	 * Built in onCreate with a single action, the fully qualified name of this activity class.
	 */
	private IntentFilter resultFilter;
	
	/**
	 * Starting selection for both spinners, so each opens on its first entry.
	 */
	private final int initialState = 0;
	
	
	int cameraIndex=-1;
	/**
	 * Stays -1 when the intent carries no "NeoDevNodeInfo_nIndex" extra, since it is passed as the
	 * getInt default.
	 */
	int deviceIndex=-1;
	
	/**
	 * Remains null when no camera in MainActivity.cameraList matches, so any use must check for
	 * null as onDestroy does.
	 */
	MyCamera camera = null;
	
	// spinners
	Spinner typeSpinner;
	Spinner modeSpinner;
	
	// edit texts
	EditText passwordEditText;
	EditText uidEditText;
	// layouts
	LinearLayout passwordLayout;
	LinearLayout ipLayout;
	
	// status
	
	TextView statusText;
	int securityMode = 0;
	String errorMessage = null;
	
	int securityLevel = 0;
	
	private Button okButton;
	private Button scanButton;
	private Button cancelButton;
	
	/**
	 * Remains null when no record in MainActivity.deviceList matches the uuid and uid.
	 */
	private DeviceInfo2 deviceRecord;

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
		
	}

	
	// check SD card 
	final boolean isSdCardMounted() {
	    // Returns true only for MEDIA_MOUNTED; a read-only mount or a missing card gives false.
	    String state = Environment.getExternalStorageState();
	    if (!state.equals(Environment.MEDIA_MOUNTED)){
	    	return false;
	    }
	    return true;
	}

	// setup Spinners
	public void setupTypeSpinner() {

	    // Initialize the Type Spinner with options from the array resource
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.add_device_security_types, android.R.layout.simple_spinner_item);
		  
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	  
		// Apply the adapter to the Spinner
		typeSpinner.setAdapter(adapter);

    	// The selection is set before the listener is attached on the last line.
    	typeSpinner.setSelection(initialState);
	    
	    typeSpinner.setEnabled(true);
	
	    typeSpinner.setOnItemSelectedListener(new TypeSpinnerListener(this));
	}
	
	
	// setup Spinners
	public void setupModeSpinner() {
	
	  // Initialize the Mode Spinner with options from the array resource
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.add_device_security_modes, android.R.layout.simple_spinner_item);
		  
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  
		// Apply the adapter to the Spinner
		modeSpinner.setAdapter(adapter);

    	modeSpinner.setSelection(initialState);
		
		modeSpinner.setEnabled(true);
		
    	modeSpinner.setOnItemSelectedListener(new ModeSpinnerListener(this));

	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) { 
		// Only request code 0 is handled, and only a RESULT_OK result; anything else is ignored.
		if (requestCode == 0) { 
			if (resultCode == RESULT_OK) {
				// The "SCAN_RESULT" extra is tried first; if it is absent, the "result" key of the
				// extras bundle is used instead.
				String contents = intent.getStringExtra("SCAN_RESULT"); 
				if (contents == null)
				{
					Bundle extras = intent.getExtras();
					if (extras != null)
					{
						contents = extras.getString("result");
					}
				}
				if (contents != null) {
					// filter result to admit only valid characters (uppercase and digit) 
					if (contents.length() > 0)
					{
						String filteredContents = "";
						// Keeps only uppercase letters and digits, one character at a time; for
						// example "ab-12CD" becomes "12CD". If nothing survives, the field is set
						// to an empty string.
						for (int i=0;i<contents.length();i++)
						{
							if (contents.substring(i, i+1).matches("[A-Z0-9]{1}"))
							{
								filteredContents += contents.substring(i, i+1);
							}
						}
						contents = filteredContents;
					}
					// update the text with the stuff received back from the request
					uidEditText.setText(contents);
				} 
			} 
		} 
	} 
	  
	// button listeners

	private View.OnClickListener okClickListener = new OkClickListener(this);
	/**
	 * The listeners are created at field initialisation with a reference to this activity and
	 * attached to the buttons in onCreate.
	 */
	private View.OnClickListener scanClickListener = new QrScanClickListener(this);
	private View.OnClickListener cancelClickListener = new AddSecurityCancelClickListener(this);
  
  /***********************************************************************************************
   * Main (Activity) standard methods
   */
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// log the class simple name
	    LogUtil.logForClassSimpleName(this);

	    this.setTitle(getText(R.string.add_device_security_title));
	    
    	setContentView(R.layout.add_device_security_activity);
		// find the camera matching the given uuid and uid
    	Bundle bundle = getIntent().getExtras();
    	String camera_uuid = bundle.getString("dev_uuid");
    	String camera_uid = bundle.getString("dev_uid");
    	// The extras bundle must be present, and both "dev_uuid" and "dev_uid" must be set,
    	// because they are dereferenced in the loops below.
    	deviceIndex = bundle.getInt("NeoDevNodeInfo_nIndex", deviceIndex);
    	for(MyCamera camera : MainActivity.cameraList)
		{
			// Both ids are compared case-insensitively, and the first camera that matches is
			// taken.
			if 	((camera_uuid.equalsIgnoreCase(camera.getUUID())) &&
				 (camera_uid.equalsIgnoreCase(camera.getUID())))
			{
				this.camera = camera;
				
				// Registration gives this activity the camera's callbacks; onDestroy undoes it.
				this.camera.registerIOTCListener(this);	
				break;
			}
		}

		// check here if the record exist
    	for(DeviceInfo2 record : MainActivity.deviceList)
		{
			// Same case-insensitive uuid-and-uid rule as for the camera, stopping at the first
			// match.
			if 	((camera_uuid.equalsIgnoreCase(record.uuid)) &&
				 (camera_uid.equalsIgnoreCase(record.uid)))
			{
				this.deviceRecord = record;
				
				break;
			}
		}
	   
	    
	    resultFilter = new IntentFilter();
	    resultFilter.addAction(AddDeviceSecurityActivity.class.getName());
		
		//got layouts
	    
	    this.passwordLayout = (LinearLayout) findViewById(R.id.RemotePasswordLayout);
	    this.ipLayout = (LinearLayout) findViewById(R.id.RemoteIpLayout);
	    
	    // hide layouts
	    
	    this.passwordLayout.setVisibility(View.GONE);
	    // Both optional sections start hidden.
	    this.ipLayout.setVisibility(View.GONE);

		// got edit texts
		
	    this.uidEditText = (EditText) findViewById(R.id.RemoteUidEditText);
	    this.passwordEditText = (EditText) findViewById(R.id.RemotePassordEditText);
	    this.statusText = (TextView) findViewById(R.id.RemoteStatusText);

	    // listeners
	    
	    this.uidEditText.addTextChangedListener(new UidTextWatcher(this));

		// spinners
		
		this.typeSpinner = (Spinner) findViewById(R.id.RemoteTypeSpinner);
		this.modeSpinner = (Spinner) findViewById(R.id.RemoteModeSpinner);
	    
	    this.okButton = (Button) findViewById(R.id.RemoteOkButton);
	    this.okButton.setOnClickListener(okClickListener);
	    
	    this.scanButton = (Button) findViewById(R.id.RemoteScanButton);
	    this.scanButton.setOnClickListener(scanClickListener);
	    
	    this.cancelButton = (Button) findViewById(R.id.RemoteCancelButton);
	    this.cancelButton.setOnClickListener(cancelClickListener);
	    
	    // The spinners must already be looked up, because the setup methods use the typeSpinner
	    // and modeSpinner fields.
	    this.setupTypeSpinner();
	    this.setupModeSpinner();	    

	    // Keeps the soft keyboard closed when the screen opens.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}
	
	
	@Override
	protected void onDestroy() {
		// A camera is registered only if one matched in onCreate, so the null check avoids
		// unregistering from nothing.
		if (camera != null)
			camera.unregisterIOTCListener(this);
		super.onDestroy();
	}


	@Override
	public void receiveChannelInfo(Camera camera, int channel, int state) {
		
	}


	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int channel,
			byte[] buf, int length, int format, byte[] info,
			boolean isIFrame, int codecId) {
		
	}


	@Override
	public void receiveFrameInfo(Camera camera, int channel, long bitRate,
			int frameRate, int onLineNm, int frameCount,
			int incompleteFrameCount) {
		
	}


	@Override
	public void receiveIOCtrlData(Camera camera, int channel, int ioCtrlType,
			byte[] data) {
		
	}


	@Override
	public void receiveSessionInfo(Camera camera, int state) {
		
	}
	
	// apk management (download and installation)

	// Installa l'APK scaricato
	private void installApk(File aFile) {
	        Intent intent;
	        intent = new Intent();
	        // NEW_TASK is added so the installer can start from this context as its own task.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction(android.content.Intent.ACTION_VIEW);
	        // A file URI combined with the APK MIME type makes ACTION_VIEW resolve to the package
	        // installer.
	        intent.setDataAndType(Uri.fromFile(aFile), "application/vnd.android.package-archive");
	        startActivity(intent);
	}
	
	// Scarica l'APK dall'indirizzo indicato
	void downloadApk(String urlString) throws IOException {

		// URLUtil.isNetworkUrl accepts http and https URLs; any other string makes the method
		// return without doing anything.
		if (URLUtil.isNetworkUrl(urlString)) {
		    URL url = new URL(urlString);
		    HttpURLConnection c = (HttpURLConnection) url.openConnection();
		    InputStream in = c.getInputStream();
		
		    if (in != null) {
		
		         BufferedInputStream bis = new BufferedInputStream(in);
		
		         // createTempFile adds a random part between the "BarcodeScanner" prefix and the
		         // ".apk" suffix, so repeated downloads don't overwrite each other in the external
		         // storage root.
		         File aFile = File.createTempFile("BarcodeScanner", ".apk", Environment.getExternalStorageDirectory());
		         FileOutputStream fos = new FileOutputStream(aFile);
		         byte[] buffer = new byte[1024];
		         int read;
		
		         // Copies up to 1024 bytes per pass and stops when read returns -1 at end of
		         // stream.
		         while ((read = bis.read(buffer)) > 0) {
		              fos.write(buffer, 0, read);
		         }
		
		         // A failure while flushing or closing is only printed, and installation of the
		         // file is still attempted.
		         try {
		              fos.flush();
		              fos.close();
		         } catch (Exception e) {
		              System.out.println("error: " + e.getMessage());
		         }
		
		         installApk(aFile);
		    }
		}
	}

}
