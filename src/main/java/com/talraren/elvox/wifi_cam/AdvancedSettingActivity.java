package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.talraren.elvox.wifi_cam.util.ArithmeticUtil;
import com.talraren.elvox.wifi_cam.util.PwdSuportCharecterFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Advanced settings of one camera: device info and storage, recording mode, video quality, video
 * flip/mirror, environment mode, motion sensitivity, Wi-Fi, the camera password, SD card format and
 * Wi-Fi reset. Started by EditDeviceActivity (request 0) with dev_uuid and dev_uid; it always
 * returns RESULT_OK with need_reconnect, change_password and new_password.
 */
public class AdvancedSettingActivity extends Activity implements IRegisterIOTCListener,
		PwdSuportCharecterFilter.AttachCallback {

	/** The new password of the last 818 request sent from this screen, and whether one was sent. */
	static String newPassword;
	static boolean passwordChanged;

	/** The sensitivity sent with 804 for each motion spinner position (inside the 807 buckets). */
	private static final int[] MOTION_SENSITIVITY = { 0, 25, 50, 80, 100 };

	/**
	 * This stays null when no camera in cameraList matches; then no request is sent and OK only
	 * leaves.
	 */
	MyCamera camera = null;
	DeviceInfo2 device = null;
	Handler handler = new AdvancedSettingHandler(this);

	TextView wifiSsidText;
	TextView wifiStatusText;
	TextView modelText;
	TextView versionText;
	TextView vendorText;
	TextView totalSizeText;
	TextView freeSizeText;

	Spinner recordingSpinner;
	Spinner videoQualitySpinner;
	Spinner videoFlipSpinner;
	Spinner environmentSpinner;
	Spinner motionDetectionSpinner;

	// The values the camera reported. A spinner still at its reported value sends nothing on OK.
	int recordingMode;
	int videoQuality;
	int videoFlip;
	int environmentMode;
	int motionDetectionLevel;
	int totalSize;
	/** -1 while a request waits for its reply (see ConnectTimeoutRunnable), 0 once it came. */
	int avIndex = -1;

	View formatSdCardLayout;
	View wifiSetting;
	List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
	/** A Wi-Fi network was sent to the camera, so EditDeviceActivity reconnects it. */
	boolean needReconnect = false;

	// Read by TimeoutWatchdogThread and written on the main thread.
	volatile boolean wifiStatusReceived = false;
	volatile boolean watchdogStopped = false;
	Thread watchdogThread;
	long lastWifiCheckTime;

	LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.advanced_settings);
		setContentView(R.layout.advanced_settings);

		Bundle bundle = getIntent().getExtras();
		String devUuid = bundle.getString("dev_uuid");
		String devUid = bundle.getString("dev_uid");
		// Both extras must be present; they are matched against the lists ignoring case.
		for (DeviceInfo2 record : MainActivity.deviceList) {
			if (devUuid.equalsIgnoreCase(record.uuid) && devUid.equalsIgnoreCase(record.uid)) {
				device = record;
				break;
			}
		}
		for (MyCamera myCamera : MainActivity.cameraList) {
			if (devUuid.equalsIgnoreCase(myCamera.getUUID()) && devUid.equalsIgnoreCase(myCamera.getUID())) {
				camera = myCamera;
				// The listener is registered only for the matched camera, and only
				// setSettingEnabled unregisters it.
				camera.registerIOTCListener(this);
				break;
			}
		}
		// These are reset on every open because the fields are static and would otherwise carry an
		// earlier visit's values.
		newPassword = null;
		passwordChanged = false;

		modelText = (TextView) findViewById(R.id.adv_model);
		vendorText = (TextView) findViewById(R.id.adv_vendor);
		versionText = (TextView) findViewById(R.id.adv_version);
		totalSizeText = (TextView) findViewById(R.id.adv_total_size);
		freeSizeText = (TextView) findViewById(R.id.adv_free_size);
		formatSdCardLayout = findViewById(R.id.adv_format_layout);
		wifiSsidText = (TextView) findViewById(R.id.adv_wifi_ssid);
		wifiStatusText = (TextView) findViewById(R.id.adv_wifi_status);
		wifiSetting = findViewById(R.id.adv_wifi_setting);

		// The spinners stay disabled until the camera reports their value.
		recordingSpinner = (Spinner) findViewById(R.id.adv_recording_spinner);
		videoQualitySpinner = (Spinner) findViewById(R.id.adv_video_quality_spinner);
		videoFlipSpinner = (Spinner) findViewById(R.id.adv_video_flip_spinner);
		environmentSpinner = (Spinner) findViewById(R.id.adv_environment_spinner);
		motionDetectionSpinner = (Spinner) findViewById(R.id.adv_motion_spinner);
		recordingSpinner.setEnabled(false);
		videoQualitySpinner.setEnabled(false);
		videoFlipSpinner.setEnabled(false);
		environmentSpinner.setEnabled(false);
		motionDetectionSpinner.setEnabled(false);
		wifiSetting.setEnabled(false);

		findViewById(R.id.adv_format_button).setOnClickListener(new FormatStorageClickListener(this));
		wifiSetting.setOnClickListener(new WifiSettingClickListener(this));
		findViewById(R.id.adv_change_password).setOnClickListener(new PasswordDialogClickListener(this));
		findViewById(R.id.adv_reset).setOnClickListener(new ConfirmClickListener(this));
		findViewById(R.id.adv_ok).setOnClickListener(new EnableClickListener(this));
		findViewById(R.id.adv_cancel).setOnClickListener(new DisableClickListener(this));

		if (camera != null) {
			// All of these requests go out on channel 0, in this order; replies come back through
			// receiveIOCtrlData.
			camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
			camera.sendIOCtrl(0, 786, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(0));
			camera.sendIOCtrl(0, 802, AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(0));
			camera.sendIOCtrl(0, 882, AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(0));
			camera.sendIOCtrl(0, 866, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
			camera.sendIOCtrl(0, 806, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(0));
			camera.sendIOCtrl(0, 832, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
		}

		lastWifiCheckTime = System.currentTimeMillis();
		watchdogThread = new TimeoutWatchdogThread(this);
		watchdogThread.start();
	}

	/** Decodes a NUL-padded UTF-8 field of a reply. */
	static String bytesToString(byte[] data) {
		return ArithmeticUtil.byteToString(data);
	}

	/** The firmware version int as "a.b.c.d", most significant byte first. */
	static String formatVersion(int version) {
		return ((version >>> 24) & 0xff) + "." + ((version >>> 16) & 0xff) + "." + ((version >>> 8) & 0xff) + "."
				+ (version & 0xff);
	}

	/** Shows the progress dialog; if no reply comes within timeoutMillis, a time-out is reported. */
	void startProgress(String message, boolean cancelable, int timeoutMillis) {
		progressDialog = LoadingDialog.show(this, null, message, true, cancelable);
		// This is reset here so that a reply to an earlier request cannot count for this one.
		avIndex = -1;
		// The time-out is always posted; a reply arriving first only sets avIndex to 0 and does
		// not cancel it.
		handler.postDelayed(new ConnectTimeoutRunnable(this), timeoutMillis);
	}

	/** Shows the outcome in the progress dialog and closes it after delayMillis. */
	void finishProgress(String message, boolean replied, int delayMillis) {
		// With replied false, avIndex stays -1, which is still the waiting state.
		if (replied) {
			avIndex = 0;
		}
		// startProgress must have run first; before that, progressDialog is null.
		progressDialog.setMessage(message);
		handler.postDelayed(new DismissProgressRunnable(this), delayMillis);
	}

	/**
	 * Leaves the screen. With save, sends a set request for each setting changed from the value
	 * the camera reported. Either way it returns the result EditDeviceActivity reads.
	 */
	void setSettingEnabled(boolean save) {
		// With no camera, saving and cancelling both only return the result.
		if (save && camera != null) {
			// A disabled spinner never got a reported value, so its position is not sent even if
			// it was changed.
			int position = recordingSpinner.getSelectedItemPosition();
			if (recordingSpinner.isEnabled() && position != recordingMode) {
				camera.sendIOCtrl(0, 784, AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(0, position));
			}
			position = videoQualitySpinner.getSelectedItemPosition();
			// The reported quality is one more than the spinner position: position 0 sends 1,
			// position 2 sends 3.
			if (videoQualitySpinner.isEnabled() && position + 1 != videoQuality) {
				camera.sendIOCtrl(0, 800, AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(0, (byte) (position + 1)));
			}
			position = videoFlipSpinner.getSelectedItemPosition();
			if (videoFlipSpinner.isEnabled() && position != videoFlip) {
				camera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) position));
			}
			position = environmentSpinner.getSelectedItemPosition();
			if (environmentSpinner.isEnabled() && position != environmentMode) {
				camera.sendIOCtrl(0, 864, AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(0, (byte) position));
			}
			position = motionDetectionSpinner.getSelectedItemPosition();
			if (motionDetectionSpinner.isEnabled() && position != motionDetectionLevel) {
				// Positions map through MOTION_SENSITIVITY, so position 2 sends 50; the spinner
				// may have at most five entries.
				camera.sendIOCtrl(0, 804,
						AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(0, MOTION_SENSITIVITY[position]));
			}
		}
		// This stops the watchdog on every exit through here, whether saved or not.
		watchdogStopped = true;
		if (camera != null) {
			camera.unregisterIOTCListener(this);
		}
		Intent intent = new Intent();
		intent.putExtra("need_reconnect", needReconnect);
		intent.putExtra("change_password", passwordChanged);
		intent.putExtra("new_password", newPassword);
		// The result is RESULT_OK even on back or cancel, so the caller tells the cases apart only
		// by the extras.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back discards spinner changes but still returns the reconnect and password extras.
		setSettingEnabled(false);
	}

	@Override
	public void attach(boolean isLetterOrDigit) {
		// Only a rejected character gets a toast; accepted input is silent.
		if (!isLetterOrDigit) {
			Toast.makeText(this, R.string.password_letters_digits, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int channelID, int avIOCtrlMsgType, byte[] data) {
		// Callbacks for any camera other than this screen's are ignored.
		if (this.camera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", channelID);
			bundle.putByteArray("data", data);

			// The reply is handed to the handler with the type in what, and the channel and bytes
			// in the bundle.
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * This screen uses none of the remaining callbacks.
	 */
	@Override
	public void receiveChannelInfo(Camera camera, int channelID, int state) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int channelID, long bitRate, int frameRate, int onlineNm,
			int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveFrameData(Camera camera, int channelID, Bitmap bmp) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int channelID, byte[] buf, int length, int pFormat,
			byte[] pVideo, boolean IsIframe, int pIFrameCount) {
	}
}
