/*
 * Checks push handling: the phone's registration with PushServer when the application starts, the
 * handling of a GCM registration id, and the notifications built from GCM messages. PushServer
 * runs for the whole class and is reset before each test. Each test sets ANDROID_ID to PHONE, and
 * the server keys its client record by that id. deliver() sends an intent through the app's
 * receiver, then runs the service the receiver started and returns it, so a test can check that
 * the service stopped.
 */
package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.talraren.elvox.wifi_cam.util.CommUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;
import java.util.List;

import standin.PushServer;

/** Push registration with the push server stand-in, and push messages as GCM delivers them. */
@RunWith(RobolectricTestRunner.class)
public class MiscPushTest {

	private static final String FRONT = "AAAA1111BBBB2222CCCC";
	private static final String PHONE = "phone-1";

	@BeforeClass
	public static void startServer() throws Exception {
		PushServer.start();
	}

	@AfterClass
	public static void stopServer() {
		PushServer.stop();
	}

	/** Robolectric's phone has no id of its own; a real one has. */
	@Before
	public void phone() {
		// Clears client records from earlier tests so client(PHONE) reflects only this test.
		PushServer.reset();
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, PHONE);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sends an intent as GCM would and runs the service GCMReceiver hands it to. */
	private static IOTC_GCM_IntentService deliver(Intent gcm) {
		// The ordered broadcast reaches the app's receiver, and idling lets the receiver run and
		// start the service.
		app().sendOrderedBroadcast(gcm, null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(IOTC_GCM_IntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run a started service by itself, so the service is built from the
		// captured intent and given one start command.
		return Robolectric.buildService(IOTC_GCM_IntentService.class, started).create().startCommand(0, 1).get();
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void theAppRegistersThePhoneWithItsSoundCamerasAndGcmToken() {
		new DeviceInfo(app()).addDevice("Front door", FRONT, "admin", "admin123", 3, 0);
		// The application's start, on a phone that has its id and a model name with a space.
		ShadowBuild.setModel("Pixel 7");
		// Calling onCreate again reruns the application's start, which registers in the
		// background; hence the wait for all four parts.
		app().onCreate();
		Wait.until(() -> PushServer.client(PHONE) != null && PushServer.client(PHONE).registered
				&& PushServer.client(PHONE).sound != null && !PushServer.client(PHONE).mappings.isEmpty());
		PushServer.Client client = PushServer.client(PHONE);
		// The OS name, app version, token and sound are joined with spaces, before any GCM token
		// has arrived.
		assertEquals("android 1.0  default", client.os + " " + client.appver + " " + client.token + " " + client.sound);
		assertEquals(Collections.singletonMap(FRONT, "0"), client.mappings);

		// A registration id from GCM is forwarded to the server and stored where CommUtil.getToken
		// reads it.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "tok-1"));
		Wait.until(() -> "tok-1".equals(PushServer.client(PHONE).token));
		assertEquals("tok-1", CommUtil.getToken(app()));
	}

	@Test
	public void aPushMessageShowsANotificationNamingTheCamera() {
		new DeviceInfo(app()).addDevice("Front door", FRONT, "admin", "admin123", 3, 0);
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("uid", FRONT).putExtra("alert", "Motion detected"));
		Wait.until(() -> notifications().size() == 1);
		Notification shown = notifications().get(0);
		assertEquals("Front door: Motion detected", shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());
		// The notification's intent opens the device list.
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aMessageAboutAnUnknownCameraNamesItsUidAndOneWithoutACameraShowsNothing() {
		// This UID has no database row, so the title falls back to the UID, and with no alert
		// extra the text is "New event".
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("uid", "ZZZZ0000ZZZZ0000ZZZZ"));
		Wait.until(() -> notifications().size() == 1);
		Notification shown = notifications().get(0);
		assertEquals("ZZZZ0000ZZZZ0000ZZZZ: New event", shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());

		// A message without a uid creates no notification. Once the service has stopped itself,
		// the count is still one.
		IOTC_GCM_IntentService service = deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages"));
		Wait.until(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(1, notifications().size());
	}
}
