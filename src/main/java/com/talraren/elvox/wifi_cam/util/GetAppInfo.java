/*
 * Looks up this app's version name and code from the PackageManager once, at construction, and
 * exposes them through getters.
 */
package com.talraren.elvox.wifi_cam.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class GetAppInfo {

	private String versionName;// 版本名

	private int versioncode;// 版本号

	/**
	 * If the lookup throws, the error is logged, the name stays null and the code stays 0.
	 */
	public GetAppInfo(Context context) {
		String name = null;
		int code = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context
					.getPackageName(), 0);
			name = packageInfo.versionName;

			code = packageInfo.versionCode;

			// A missing or empty versionName is stored as "", so getVersionName returns null only
			// when the lookup itself failed.
			if (name == null || name.length() <= 0) {
				name = "";
			}
			if (String.valueOf(code).isEmpty()
					|| String.valueOf(code).length() <= 0) {
				code = 0;
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		versionName = name;
		versioncode = code;
		setVersioncode(versioncode);
		setVersionName(versionName);
	}

	private void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	private void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersionName() {
		return versionName;

	}

	public int getVersioncode() {
		return versioncode;

	}
}
