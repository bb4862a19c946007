package com.talraren.elvox.wifi_cam.util;

import java.io.UnsupportedEncodingException;

public class ArithmeticUtil {
	/**
	 * Decodes the bytes as UTF-8 and trims surrounding whitespace and control characters.
	 */
	public static String byteToString(byte[] name){
		String DevName = null;
		try {
			DevName = new String(name, 0, name.length, "utf-8");
		} catch (UnsupportedEncodingException e) {
			DevName = "";
			e.printStackTrace();
		}
		return DevName.trim();
	}
	
	/**
	 * Truncates toward zero to one decimal place, for example 3.79 gives 3.7 and -3.79 gives -3.7.
	 */
	public static float cutPlanes(double num){
		long number1 = (long) num;
		// The fraction is rounded to nine places before it is cut: 2.3 - 2 is just below 0.3 in binary.
		return (float) (number1 + (Math.round((num - number1) * 1e9) / 100000000) / 10f);
	}
}
