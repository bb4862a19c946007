/*
 * Input filter that lets only letters and digits into a password field and reports the result of
 * each check to a callback.
 */
package com.talraren.elvox.wifi_cam.util;

import android.text.InputFilter;
import android.text.Spanned;

public class PwdSuportCharecterFilter implements InputFilter{
	/**
	 * One shared instance, so the last setAttachCallback call decides who is told.
	 */
	private static PwdSuportCharecterFilter pwdFilter;
	private AttachCallback attachCallback;
	
	public static PwdSuportCharecterFilter getPwdFilter() {
		if (pwdFilter == null) {
			pwdFilter = new PwdSuportCharecterFilter();
		}
		return pwdFilter;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Checks the whole inserted text, so pasting ab#1 inserts nothing, while empty text, as on
		// a deletion, passes. A callback must be set before the first edit.
		String tempDest = source.toString();
		if (tempDest.matches("[a-zA-Z0-9]+") || tempDest.equals("")) {
			attachCallback.attach(true);
		} else {
			attachCallback.attach(false);
			tempDest = "";
		}
		return tempDest;
	}

	public interface AttachCallback {
		public void attach(boolean isLetterOrDigit);
	}
	public void setAttachCallback(AttachCallback attachCallback) {
		this.attachCallback = attachCallback;
	}
}
