/*
 * Lets the user view and set a camera's time zone and NTP options. onCreate finds the device and
 * camera that match the intent's uuid and uid, registers for their callbacks, fills the zone
 * spinner from a CSV asset in two passes (count, then load) and sends the camera its queries.
 * Replies reach receiveIOCtrlData and are passed to ioctrlHandler. Saving sends one or two
 * requests and counts them in expectedResponses; onSyncResponse counts the replies and closes the
 * screen once all have arrived. selectedZoneIndex, utcOffsetHours and zoneStringBytes are shared
 * by parseTimeZone, formatTimestamp and syncTimeSettings.
 */
package com.talraren.elvox.wifi_cam;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.talraren.elvox.wifi_cam.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

public class TimeZoneActivity extends Activity implements IRegisterIOTCListener {

	//views
	Spinner timeZoneSpinner;
	LinearLayout timeZoneLayout;
	ImageView statusImageView;
	TextView timeInfoTextView;
	Spinner ntpServerSpinner;
	Switch ntpEnableSwitch;
	Switch summerTimeSwitch;
	Switch localClockSwitch;
	/**
	 * Sent as the last field of the zone request. This class never assigns it, so it is 0 unless
	 * code outside the class sets it.
	 */
	int daylightFlag;
	/**
	 * Index into the zone arrays. -1 means no zone was matched or chosen, and syncTimeSettings
	 * then sends only the NTP request.
	 */
	int selectedZoneIndex = -1;
	
	/**
	 * Whole hours added to UTC, rewritten by every parseTimeZone call, so callers parse first and
	 * read it right after.
	 */
	int utcOffsetHours = 0;

	/**
	 * Bytes of the first line of the last parsed zone string, in the platform default charset, as
	 * sent in the zone request.
	 */
	private byte[] zoneStringBytes = null;
	
	long lastUpdateTime = 0;
	static int defaultIndex = -1;
	
	//*************Time zone
	String[] utcOffsets = null;
	String[] zoneLetters = null;
	String[] zoneCodes = null;
	private String[] zoneDescriptions = null;
	//*************Time zone
	
	MyCamera camera = null;
	private DeviceInfo2 deviceInfo = null;
	
	private boolean waitingForResponse = false;
	
	boolean syncing = false;
	
	/**
	 * Replies a save waits for: 1 for the NTP request, plus 1 when a zone request is also sent.
	 */
	int expectedResponses = 0;
	int receivedResponses = 0;
	LoadingDialog progressDialog = null;
	
	//view item management
	private Button confirmButton;
	private View.OnClickListener confirmClickListener = new TimeZoneSaveClickListener(this);
	
	private Button cancelButton;
	private View.OnClickListener cancelClickListener = new TimeZoneCancelClickListener(this);
	
	/**
	 * Built with the looper of the thread that creates the activity, so forwarded replies are
	 * handled on that thread.
	 */
	private Handler ioctrlHandler = new TimeZoneHandler(this);

	/**
	 * Counts the asset's CSV rows whose third field is not "--" and adds that count to index, so
	 * several files can be numbered one after another. If the asset can't be opened, index comes
	 * back unchanged. Example: from 0, rows whose third fields are "x", "--" and "y" give 2.
	 */
	private int countAssetRows(String assetName, int index)
	{
		InputStream is = null;
		BufferedReader br = null;

		try {
			is = this.getResources().getAssets().open(assetName);
			br = new BufferedReader(new InputStreamReader(is));
		} catch (IOException e) {
			e.printStackTrace();
			return index;
		}
		try {
			String str = "";
			while ((str = br.readLine()) != null) {
				String[] tmpString = str.split(",");
				if(!tmpString[2].equals("--"))
				{
					++index;
				}
			}
		} catch (IOException e) {
			// a read error ends the count with the rows seen so far
		}finally{
			try {
				is.close();
				br.close();
			} catch (IOException e) {
				// ignored
			}
		}
		return index;
	}
	/**
	 * Reads the first eight bytes as a little-endian long. b[0] is the lowest byte, and each byte
	 * is masked with 0xFF so sign bits don't spread. Example: {0x01, 0x02, 0, 0, 0, 0, 0, 0} gives
	 * 0x0201 = 513.
	 */
	public static long bytesToLong(byte[] b) {
		return  b[0] & 0xFF |
				(long) (b[1] & 0xFF) << 8 |
				(long) (b[2] & 0xFF) << 16 |
				(long) (b[3] & 0xFF) << 24 |
				(long) (b[4] & 0xFF) << 32 |
				(long) (b[5] & 0xFF) << 40 |
				(long) (b[6] & 0xFF) << 48 |
				(long) (b[7] & 0xFF) << 56;
}
	/**
	 * Adds the selected zone's offset to a millisecond timestamp, plus one more hour when
	 * portableIgnoreTimezone is true, then formats the result in UTC so it prints that zone's wall
	 * clock. Example: offset +8 adds 28,800,000 ms, so 00:00 UTC prints as 08:00. It needs
	 * selectedZoneIndex to point at a zone.
	 */
	String formatTimestamp(long timestamp, boolean portableIgnoreTimezone) {
		parseTimeZone(utcOffsets[selectedZoneIndex]);
		long targetTimestamp = timestamp + utcOffsetHours * 60*60*1000;
		
		if(portableIgnoreTimezone){
			targetTimestamp += 60*60*1000;
		}
		
		Date date = new java.sql.Date(targetTimestamp);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);
	}
	
	/**
	 * syncTimeSettings sends this spinner's selected position plus one, so the first entry goes as
	 * tag 1.
	 */
	private void initNtpSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
        		this, R.array.NTP_Server_list_show, android.R.layout.simple_spinner_item);
        
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ntpServerSpinner.setAdapter(adapter);
	}
	
	/**
	 * Keeps the first line's bytes for the zone request, then drops three characters and parses
	 * the digits after the first '+', or else after the first '-'; with neither sign the offset is
	 * 0. Example: "abc+5" leaves "+5" and sets 5, while "abc-3" sets -3.
	 */
	void parseTimeZone(String zoneString) {
		String[] splitString = zoneString.split("\\n");

		zoneStringBytes = splitString[0].getBytes();

		String offsetString =  splitString[0].substring(3);
		if (offsetString.indexOf("+") != -1) {
			int start = offsetString.indexOf("+") + 1;
			utcOffsetHours =  +Integer.parseInt(offsetString.substring(start));
		}
		else if(offsetString.indexOf("-") != -1) {
			int start = offsetString.indexOf("-") + 1;
			utcOffsetHours =  -Integer.parseInt(offsetString.substring(start));
		}
		else {
			utcOffsetHours = 0;
		}
	}
	
	/**
	 * With save false, or without a camera, this only closes the screen; with save true it sends
	 * the NTP settings and, if a zone is selected, the zone, then waits up to 10 seconds for replies.
	 */
	void syncTimeSettings(boolean save) {
		
		if (save && camera != null) {
			syncing = true;
			expectedResponses = 0;
			receivedResponses = 0;

			int byDeviceTimeZone;
			boolean isEnable = ntpEnableSwitch.isChecked();
			if (isEnable) {
				byDeviceTimeZone = 1;
			} else {
				byDeviceTimeZone = 0;
			}
			int bySetTimeZoneFlag = 0;
			int byNtpServerTag = ntpServerSpinner.getSelectedItemPosition() + 1;
			++expectedResponses;
			camera.sendIOCtrl(0, 1119,
					AVIOCTRLDEFs.SMsgAVIoctrlSetNTPCfgReq.parseContent(bySetTimeZoneFlag, byDeviceTimeZone, byNtpServerTag));
			
			if (selectedZoneIndex != -1) {
				parseTimeZone(utcOffsets[selectedZoneIndex]);
				++expectedResponses;
				// Current time shifted by the zone offset and then sent in seconds. Example:
				// offset -3 takes off 10,800,000 ms before the division by 1000.
				long timeUtc = System.currentTimeMillis() + utcOffsetHours * 60*60*1000;
				camera.sendIOCtrl(0, 1139,
						AVIOCTRLDEFs.SMsgAVIoctrlTimeZoneExt.parseContent(0x114, camera.getIsSupportTimeZone(), utcOffsetHours, zoneStringBytes, timeUtc/1000, daylightFlag));
				try {
					String tmpString = new String(zoneStringBytes, 0, zoneStringBytes.length, "utf-8");
					Log.i("szTimeZoneString", tmpString);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			// The wait dialog stays up until onSyncResponse dismisses it after the last reply.
			// ResetOnCancelListener handles a cancel, and ResetTimeoutRunnable runs 10,000 ms
			// later.
			progressDialog = LoadingDialog.show(this, null, getString(R.string.please_wait), false, true);
			progressDialog.setOnCancelListener(new ResetOnCancelListener(this));
			new Handler().postDelayed(new ResetTimeoutRunnable(this), 10000);
			
		}else {
			finish();
		}
	}
	
	/**
	 * Loads the zone tables, selects the zone whose code appears in the camera's zone string, and
	 * labels each spinner entry; later selections go to TimeZoneSpinnerListener.
	 */
	private void populateTimeZoneSpinner() {
		loadZoneData();
		// Without a camera there is no zone string to match.
		for(int i=0;camera != null && i<zoneCodes.length;i++)
		{
			String szTZ;
			try {
				szTZ = new String(camera.getTimeZoneString(), 0, camera.getTimeZoneString().length, "utf-8");
				// The loop has no break, so when several codes occur in the camera's string the
				// last match in table order wins.
				if(szTZ.indexOf(zoneCodes[i])!= -1)
				{
					selectedZoneIndex = i;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String[] utcZoneOffsetsDescriptions = new String[utcOffsets.length];
		for (int i = 0; i < utcOffsets.length; i++) {
			// Example: offset "+8" with description "Zone" gives the label "(+8:00)Zone".
			utcZoneOffsetsDescriptions[i] = "(" + utcOffsets[i] + ":00)" + zoneDescriptions[i];
		}
		
		ArrayAdapter utcAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, utcZoneOffsetsDescriptions);
		utcAdapter.setDropDownViewResource(R.layout.my_sp);
		timeZoneSpinner.setAdapter(utcAdapter);
		
		timeZoneSpinner.setSelection(selectedZoneIndex);
		
		timeZoneSpinner.setOnItemSelectedListener(new TimeZoneSpinnerListener(this));
	}
	
	/**
	 * Fills the four zone arrays from one CSV asset, starting at slot offset and skipping "--"
	 * rows the same way countAssetRows does. Field 0 is split into its first character
	 * (zoneLetters) and the rest (utcOffsets) and is also kept whole (zoneCodes); field 1 is the
	 * description.
	 */
	private void loadZoneTable(String fileName, int offset)
	{
		InputStream is = null;
		BufferedReader br = null;

		try {
			is = this.getResources().getAssets().open(fileName);
			br = new BufferedReader(new InputStreamReader(is));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		try {
			String str = "";
			int i = offset;
			while ((str = br.readLine()) != null) {
				String[] tmpString = str.split(",");
				if(!tmpString[2].equals("--"))
				{
					utcOffsets[i] = tmpString[0].substring(1);
					zoneLetters[i] = tmpString[0].substring(0, 1);
					zoneCodes[i] = tmpString[0];
					zoneDescriptions[i] = tmpString[1];
					++i;
				}
			}
		} catch (IOException e) {
			// a read error keeps the rows loaded so far
		}finally{
			try {
				is.close();
				br.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
	
	/**
	 * Sizes the arrays in a first pass and fills them in a second. index[i] is the running row
	 * count before file i, so each file writes after the one before it; with the single listed
	 * file, index[1] is its kept-row count.
	 */
	private void loadZoneData(){
		String[] fileNames = {	"Hesdo.csv",
								};
		int index[] = new int[6];
		for(int i=1;i<=fileNames.length;++i)
		{
			index[i] = countAssetRows(fileNames[i-1], index[i-1]);
		}
		
		utcOffsets = new String[index[1]];
		zoneCodes = new String[index[1]];
		zoneLetters = new String[index[1]];
		zoneDescriptions = new String[index[1]];
		
		for(int i=0;i<fileNames.length;++i)
		{
			loadZoneTable(fileNames[i], index[i]);
		}
	}
	
	/**
	 * Counts one reply to a save. When the count reaches expectedResponses, it resets both
	 * counters, closes the wait dialog, shows the completion toast and finishes the activity.
	 */
	final void onSyncResponse() {
		
		++receivedResponses;
		if (receivedResponses == expectedResponses) {
			syncing = false;
			receivedResponses = 0;
			expectedResponses = 0;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(this, getText(R.string.set_time_complete), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		LogUtil.logForClassSimpleName(this);

		//********************* Common title *********************
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.title);

		setContentView(R.layout.timezone_layout);
		((TextView) findViewById(R.id.title)).setText(getText(R.string.device_settings));

		//acquire camera
		Bundle bundle = getIntent().getExtras();
		// Takes the first device and first camera in MainActivity's lists whose uuid and uid both
		// match, ignoring case. With no camera match, camera stays null, and the queries and save
		// requests are skipped.
		String uuid = bundle.getString("dev_uuid");
		String uid = bundle.getString("dev_uid");
		
		for (DeviceInfo2 device : MainActivity.deviceList) {
			if (uuid.equalsIgnoreCase(device.uuid)) {
				if (uid.equalsIgnoreCase(device.uid)) {
					deviceInfo = device;
					break;
				}
			}
		}
		
		
		for (MyCamera myCamera : MainActivity.cameraList) {
			if (uuid.equalsIgnoreCase(myCamera.getUUID())) {
				if(uid.equalsIgnoreCase(myCamera.getUID())) {
					camera = myCamera;
					camera.registerIOTCListener(this);
					break;
				}
			}
		}
		
		//acquire views
		timeZoneLayout = (LinearLayout) findViewById(R.id.ll_timezone);
		statusImageView = (ImageView) findViewById(R.id.iv_time_refresh);
		timeInfoTextView = (TextView) findViewById(R.id.tv_time_info);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		timeZoneSpinner = (Spinner) findViewById(R.id.sp_timezone);
		ntpServerSpinner = (Spinner) findViewById(R.id.sp_ntp_server);
		ntpEnableSwitch = (Switch) findViewById(R.id.switch_ntp_enable);
		summerTimeSwitch = (Switch) findViewById(R.id.switch_summer_time);
		localClockSwitch = (Switch) findViewById(R.id.switch_local_clock);


		SharedPreferences settings = getSharedPreferences("Preference", MODE_PRIVATE);
		// The preference is stored as the string "true" or "false"; any other value reads as
		// false.
		boolean LocalClock_Info = settings.getString("switch_Local_clock", "false").equals("true") ? true : false;
		if (LocalClock_Info) {
			localClockSwitch.setChecked(true);
		} else {
			localClockSwitch.setChecked(false);
		}

		localClockSwitch.setOnCheckedChangeListener(new LocalClockCheckListener(this));
		ntpEnableSwitch.setOnCheckedChangeListener(new TimeZoneExclusiveCheckListener(this));
		summerTimeSwitch.setOnCheckedChangeListener(new TimeZoneDstCheckListener(this));
		
		
		//prepare time zone spinner
		populateTimeZoneSpinner();
		
		//prepare ntp server spinner
		initNtpSpinner();
		
		confirmButton.setOnClickListener(confirmClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
		
		//query time zone
		if (camera != null) {
			//request time zone
			camera.sendIOCtrl(0, 1137,
					AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
			
			//request time
			camera.sendIOCtrl(0, 1113,
					AVIOCTRLDEFs.SMsgAVIoctrlGetDevUTCTimeReq.parseContent(0));

			//request ntp server
			camera.sendIOCtrl(0, 1117,
					AVIOCTRLDEFs.SMsgAVIoctrlGetNTPCfgReq.parseContent(0));

			// When the local clock preference is on, each opening of this screen pushes the
			// phone's current time, in seconds, to the camera.
			boolean LocalClock = settings.getString("switch_Local_clock", "false").equals("true") ?
					true : false;
			if (LocalClock) {
				camera.sendIOCtrl(0, 1115,
						AVIOCTRLDEFs.SMsgAVIoctrlSetDevUTCTimeReq.parseContent(0, System.currentTimeMillis() / 1000));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// camera is null if none matched in onCreate.
		if (camera != null)
			camera.unregisterIOTCListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch( keyCode ) {
        case KeyEvent.KEYCODE_BACK:
            // Back closes the screen without sending anything, and super.onKeyDown still runs
            // afterwards.
            syncTimeSettings(false);
    		break;
	    }
	    return super.onKeyDown( keyCode, event );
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
	public void receiveChannelInfo(Camera camera, int sessionChannel, int state) {
		if (this.camera != camera){  return ;}
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel,
			byte[] buf, int length, int format, byte[] info,
			boolean isIFrame, int codecId) {	
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType,
			byte[] data) {

		if (this.camera != camera)  return ;
		if (avIOCtrlMsgType == 1114) {
			// all-zero device time payloads are skipped
			if (!Arrays.equals(data, new byte[data.length]))
			{
				// The channel and raw payload travel in a Bundle, with the message type as what,
				// so the handler can choose by type.
				Bundle bundle = new Bundle();
				bundle.putInt("sessionChannel", sessionChannel);
				bundle.putByteArray("data", data);
				Message msg = ioctrlHandler.obtainMessage();
				msg.what = avIOCtrlMsgType;
				msg.setData(bundle);
				ioctrlHandler.sendMessage(msg);
			}
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", sessionChannel);
			bundle.putByteArray("data", data);
			Message msg = ioctrlHandler.obtainMessage();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			ioctrlHandler.sendMessage(msg);
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}
}
