package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.talraren.elvox.wifi_cam.util.ArithmeticUtil;
import com.talraren.elvox.wifi_cam.util.LogUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.velrevia.WifiAdmin;

import java.util.Arrays;

/**
 * Initialises one camera of the device list (extra "dev_uuid", as the list keeps it): opens its
 * session and channel 0 afresh, asks for what the app reads at start and shows the states
 * InitCamHandler reports. While the screen shows, a camera that drops or times out is tried again
 * by a ReconnectThread, at most three times; ConnectivityReceiver follows the phone's network.
 */
public class InitCamActivity extends Activity implements IRegisterIOTCListener {

	/** The screen is showing: only then does the handler start a ReconnectThread. */
	static boolean active;
	/** A Wi-Fi setting went to the camera; its answer (835) asks for everything again. */
	static boolean wifiConnecting;
	/** The phone is to rejoin its Wi-Fi; ConnectivityReceiver ends the wait. */
	static boolean wifiReconnecting;
	/** When the last reconnect was planned; ReconnectThread waits 30 seconds from it. */
	static long lastTimestamp;
	/** A request kept until the phone's Wi-Fi is back (ConnectivityReceiver); empty for none. */
	static String cachedUser = "";
	static String cachedPassword = "";
	static String cachedUid = "";

	ReconnectThread connectionHelper;
	boolean networkEnabled;
	WifiAdmin helper;
	MyCamera camera;
	DeviceInfo2 device;

	private final Handler handler = new InitCamHandler(this);
	private ConnectivityReceiver connectivityReceiver;
	private TextView statusText;
	private TextView infoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_cam);
		String uuid = getIntent().getStringExtra("dev_uuid");
		// The extra must name a camera in the list; otherwise device and camera stay null. With no
		// break, the last match wins.
		for (int i = 0; i < MainActivity.deviceList.size(); i++) {
			if (MainActivity.deviceList.get(i).uuid.equalsIgnoreCase(uuid)) {
				device = MainActivity.deviceList.get(i);
				// The same index in both lists, which MainActivity keeps paired.
				camera = MainActivity.cameraList.get(i);
			}
		}
		((TextView) findViewById(R.id.init_cam_name)).setText(device.nickName);
		((TextView) findViewById(R.id.init_cam_uid)).setText(device.uid);
		statusText = (TextView) findViewById(R.id.init_cam_status);
		infoText = (TextView) findViewById(R.id.init_cam_info);

		helper = new WifiAdmin(this);
		connectivityReceiver = new ConnectivityReceiver(this);
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Set before connecting, so states arriving from here on may start a ReconnectThread.
		active = true;

		// The listener goes first so no state of the new session is missed.
		camera.registerIOTCListener(this);
		// Drops the session the device list opened, so the states shown here belong to this new
		// session.
		camera.disconnect();
		camera.connect(device.uid);
		// Channel 0 with the record's view account and password; every request below goes on this
		// channel.
		camera.start(0, device.viewAccount, device.viewPassword);
		sendReadAll(this);
	}

	@Override
	protected void onDestroy() {
		// Cleared first, so messages still queued no longer start a ReconnectThread.
		active = false;
		camera.unregisterIOTCListener(this);
		unregisterReceiver(connectivityReceiver);
		if (connectionHelper != null) {
			// The flag and the interrupt together stop the thread; nulling the field lets a later
			// screen start its own.
			connectionHelper.finished = true;
			connectionHelper.interrupt();
			connectionHelper = null;
		}
		// Drops queued messages so none reaches this destroyed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** Asks the camera on channel 0 for what the app reads at start. */
	static void sendReadAll(InitCamActivity activity) {
		activity.camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		activity.camera.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
		activity.camera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
		activity.camera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
	}

	/**
	 * InitCamHandler decides update; when it is false the status text stays as it is.
	 */
	private void showStatus(boolean update, int text) {
		if (update) {
			statusText.setText(text);
		}
	}

	void onConnecting(boolean update) {
		showStatus(update, R.string.connecting);
	}

	void onConnected(boolean update, String uid) {
		showStatus(update, R.string.connected);
	}

	void onDisconnected(boolean update) {
		showStatus(update, R.string.disconnected);
	}

	void onConnectFailed(boolean update) {
		showStatus(update, R.string.connectfail);
	}

	void onInvalidUid(boolean update) {
		showStatus(update, R.string.invalid_uid);
	}

	void onUnknownError(boolean update) {
		showStatus(update, R.string.unknown_error);
	}

	void onConnectTimeout(boolean update) {
		showStatus(update, R.string.but_connect_time_out);
	}

	/** The answer to a format request (897); byte 4 is 0 on success. */
	void onIoctrlResponse(byte[] data) {
		// data must hold at least 5 bytes.
		LogUtil.logD(this, "format storage result " + data[4]);
	}

	/** A custom event (8191) of the camera. */
	void onCustomResponse(Object source, byte[] data) {
		// The total is the little-endian int in bytes 12 to 15, so data must hold at least 16
		// bytes.
		LogUtil.logD(this, "custom event, total " + Packet.byteArrayToInt_Little(data, 12));
	}

	/** The device info (817): model[16], vendor[16], firmware version int@32. */
	void onDeviceInfoReceived(Object source, Object extra, byte[] data) {
		// Reads up to byte 35, so data must hold at least 36 bytes.
		infoText.setText(getString(R.string.init_cam_device_info,
				ArithmeticUtil.byteToString(Arrays.copyOfRange(data, 0, 16)),
				ArithmeticUtil.byteToString(Arrays.copyOfRange(data, 16, 32)),
				AdvancedSettingActivity.formatVersion(Packet.byteArrayToInt_Little(data, 32))));
	}

	private void toHandler(Camera camera, int what, Bundle data) {
		// The camera's UUID tells the handler which camera a message is about.
		data.putString("requestDevice", ((MyCamera) camera).getUUID());
		Message message = handler.obtainMessage(what);
		message.setData(data);
		handler.sendMessage(message);
	}

	@Override
	public void receiveSessionInfo(Camera camera, int state) {
		// The state code itself becomes the message's what; IOCTRL answers use their type (e.g.
		// 817) instead, and both reach the same handler.
		toHandler(camera, state, new Bundle());
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int state) {
		// Only channel 0 is started here, so states of other channels are ignored.
		if (avChannel == 0) {
			toHandler(camera, state, new Bundle());
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int ioCtrlType, byte[] data) {
		Bundle bundle = new Bundle();
		// The handler runs on the main thread, where the text views may be changed; the payload
		// travels under "data".
		bundle.putByteArray("data", data);
		toHandler(camera, ioCtrlType, bundle);
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int format,
			byte[] info, boolean isIFrame, int codecId) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum,
			int frameCount, int incompleteFrameCount) {
	}
}
