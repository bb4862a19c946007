package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: shows the splash, then LaunchMainRunnable opens the device list.
 */
public class SplashScreenActivity extends Activity {

	private static final long SPLASH_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// A Handler made in onCreate uses the main looper, so the device list opens on the UI
		// thread after 1.5 s.
		new Handler().postDelayed(new LaunchMainRunnable(this), SPLASH_MILLIS);
	}
}
