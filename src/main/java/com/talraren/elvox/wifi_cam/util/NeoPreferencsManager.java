/*
 * Reads and writes boolean settings in the private "Preference" file of the application object
 * from CoolCamHBPApplication.getInstance(), fetching the preferences anew on every call.
 * sharedManager creates one instance lazily and returns it afterwards. The public constructor can
 * still make other instances, and they all use the same file. The ForUID variants keep a separate
 * key space.
 */
package com.talraren.elvox.wifi_cam.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talraren.elvox.wifi_cam.CoolCamHBPApplication;

public class NeoPreferencsManager {
	
	private static NeoPreferencsManager sharedManager;
	
	private final String PREFERENCES_NAME = "Preference";
	
	public NeoPreferencsManager(){
		
	}
	
	
	private SharedPreferences getPrefernces() {
		return CoolCamHBPApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public static NeoPreferencsManager sharedManager(){
		if (sharedManager==null) {
			sharedManager = new NeoPreferencsManager();
		}
		return sharedManager;
	}
	
	/**
	 * 获得保存过的布尔信息
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public boolean getBoolean(String name, boolean defaultValue) {
		SharedPreferences mPrefs = getPrefernces();
		return mPrefs.getBoolean(name, defaultValue);
	}
	
	/**
	 * 获得保存过的布尔信息
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public boolean getBooleanForUID(String name, boolean defaultValue) {
		String neo_specialTag = "_neouidpush";
		SharedPreferences mPrefs = getPrefernces();
		// Appends "_neouidpush", so name "A1" reads key "A1_neouidpush", never the plain "A1"
		// written by putBoolean.
		String tempName = name + neo_specialTag;
		return mPrefs.getBoolean(tempName, defaultValue);
	}
	
	
	/**
	 * 持久保存信息
	 * @param requestKey
	 * @param value
	 */
	public void putBoolean(String requestKey, boolean value) {
		SharedPreferences mPrefs = getPrefernces();
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(requestKey, value);

		// commit stores the change before returning.
		editor.commit();
	}
	
	
	/**
	 * 持久保存信息
	 * @param requestKey
	 * @param value
	 */
	public void putBooleanForUID(String requestKey, boolean value) {
		String neo_specialTag = "_neouidpush";
		SharedPreferences mPrefs = getPrefernces();
		SharedPreferences.Editor editor = mPrefs.edit();
		String tempName = requestKey + neo_specialTag;
		editor.putBoolean(tempName, value);

		editor.commit();
	}
	
}
