package com.talraren.elvox.wifi_cam;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.talraren.elvox.wifi_cam.util.CommUtil;
import com.talraren.elvox.wifi_cam.util.NeoPushManager;

/**
 * Handles what GCM delivers to GCMReceiver, holding a wake lock until it is done. A registration
 * (extra "registration_id") is kept as the push token and registered with the push server. A
 * message about a camera (extras "uid", and "alert", the event's text) is shown as a notification
 * titled with the camera's name from the device list (its UID when it is not in the list); tapping
 * it opens the device list.
 */
public class IOTC_GCM_IntentService extends IntentService {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	/**
	 * Guards wakeLock, which acquireAndStart and the service's worker thread both use.
	 */
	private static final Object LOCK = new Object();
	private static PowerManager.WakeLock wakeLock;

	public IOTC_GCM_IntentService() {
		super("IOTC_GCM_IntentService");
	}

	/** Keeps the phone awake and hands intent on to this service. */
	static void acquireAndStart(Context context, Intent intent) {
		synchronized (LOCK) {
			// One lock is created and reused; each acquire here is matched by one release when
			// onHandleIntent finishes.
			if (wakeLock == null) {
				PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "IOTC_GCM_IntentService");
			}
			wakeLock.acquire();
		}
		intent.setClass(context, IOTC_GCM_IntentService.class);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			if (ACTION_REGISTRATION.equals(intent.getAction())) {
				String token = intent.getStringExtra("registration_id");
				if (token != null) {
					CommUtil.updateToken(this, token);
					NeoPushManager.sharedManager().registerPushService(token);
				}
			} else if (intent.getStringExtra("uid") != null) {
				showEvent(intent.getStringExtra("uid"), intent.getStringExtra("alert"));
			}
		} finally {
			synchronized (LOCK) {
				// Releasing a reference-counted lock that is not held throws, so only a held lock
				// is released.
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
			}
		}
	}

	private void showEvent(String uid, String alert) {
		DeviceInfo2 device = new DeviceInfo(this).query(uid);
		String name = device != null ? device.nickName : uid;
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
		Notification notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.ic_dialog_alert)
				.setContentTitle(name).setContentText(alert != null ? alert : getString(R.string.push_new_event))
				.setContentIntent(open).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).build();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification per camera: a new event from the same UID replaces the one still shown.
		manager.notify(uid.hashCode(), notification);
	}
}
