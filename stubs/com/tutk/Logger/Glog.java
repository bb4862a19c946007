/*
 * Replacement for the camera SDK's logger (com.tutk.Logger): writes to the Android log.
 */
package com.tutk.Logger;

import android.util.Log;

public class Glog {

	public static void I(String tag, String msg) {
		Log.i(tag, msg);
	}
}
