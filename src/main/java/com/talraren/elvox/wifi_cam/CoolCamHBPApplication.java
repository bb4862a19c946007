package com.talraren.elvox.wifi_cam;

import android.app.Application;

import com.talraren.elvox.wifi_cam.util.NeoPushManager;

/**
 * The application: gives code without a screen of its own a Context.
 */
public class CoolCamHBPApplication extends Application {

	private static CoolCamHBPApplication instance;

	public static CoolCamHBPApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set before push init, so getInstance works from then on; before onCreate it
		// returns null.
		instance = this;
		NeoPushManager.sharedManager().init(this);
	}
}
