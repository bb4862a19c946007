/*
 * One test seeds DeviceInfo with every camera, runs SplashScreenActivity for two seconds of looper
 * time, and starts MainActivity with the intent the splash asked for. It then waits for
 * AppFixture.settled, prints each visible non-empty text depth-first and draws the decor view to a
 * PNG. PushServer runs for the whole class, through BeforeClass and AfterClass.
 */
package com.talraren.elvox.wifi_cam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.CameraDevice;
import standin.Cameras;
import standin.PushServer;

/**
 * The start (README): starts the push server stand-in, launches the app as the launcher would,
 * with every stand-in camera of stubs/cameras.conf in its list as if the user had added them,
 * prints what the main screen shows and writes a screenshot to target/start/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@BeforeClass
	public static void servers() throws Exception {
		PushServer.start();
	}

	@AfterClass
	public static void stopServers() {
		PushServer.stop();
	}

	@Test
	public void start() throws Exception {
		DeviceInfo db = new DeviceInfo(RuntimeEnvironment.getApplication());
		for (CameraDevice camera : Cameras.all()) {
			// Written before any activity starts, so MainActivity finds the devices when it loads
			// its list.
			db.addDevice(camera.name, camera.uid, "admin", camera.password, 3, 0);
		}
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().visible().get();
		// Advances the looper clock so the splash's delayed start of the next activity fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Built from the splash's intent, so MainActivity receives whatever extras the splash
		// passed.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
		Wait.until(() -> AppFixture.settled(main));
		View root = main.getWindow().getDecorView();
		print(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/start/main.png");
		// The target/start folder may not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static void print(View view) {
		// A view that is not VISIBLE skips its whole subtree, so text inside hidden containers is
		// not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
