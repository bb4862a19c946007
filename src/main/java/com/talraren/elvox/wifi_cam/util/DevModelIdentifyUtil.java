/*
 * Answers feature questions about a device from its model string. Characters 0–1 are read as a
 * device category, and characters 7–8 (only character 7 for the PTZ check) as a functional
 * category. Each check catches any exception, so a null, too short or non-numeric model logs an
 * error and yields false. Each check also overwrites the shared static tag with the caller's class
 * name.
 */
package com.talraren.elvox.wifi_cam.util;

import android.content.Context;
import android.util.Log;

public class DevModelIdentifyUtil {

	private static String tag = "TemAndHumUtil";
	
	/**
	 * True only for category "01" with functional "02"; for example, model "01abcde02" gives true.
	 */
	public static boolean isHasPIR(Context context, String devModel){
		
		boolean isContain = false;
		tag = context.getClass().getSimpleName();
		
		try {
			String devCategory =  devModel.substring(0, 2);
			String functionalCategory =  devModel.substring(7, 9);
			Log.v(tag, "devCategory = " + devCategory + "; functionalCategory = " + functionalCategory);
			if (devCategory.equals("01") && functionalCategory.equals("02")) {
				isContain = true;//找到了
			}
			
		} catch (Exception e) {
			Log.e(tag, "The Exception caused by incorrect device model");
			e.printStackTrace();
		}
		
		return isContain;
	}
	
	public static boolean isHasTemAndHum(Context context, String devModel){
		
		boolean isContain = false;
		tag = context.getClass().getSimpleName();
		
		try {
			String devCategory =  devModel.substring(0, 2);
			String functionalCategory =  devModel.substring(7, 9);
			Log.v(tag, "devCategory = " + devCategory + "; functionalCategory = " + functionalCategory);
			// Other device categories never set the flag, so they return false.
			if (devCategory.equals("01")) {
				if (functionalCategory.equals("01") || functionalCategory.equals("11")) {
					isContain = true;//找到了
				}else {
					isContain = false;//否则为不包含，即返回false
				}
			}
			
		} catch (Exception e) {
			Log.e(tag, "The Exception caused by incorrect device model");
			e.printStackTrace();
		}
		
		return isContain;
	}
	
	/**
	 * Gives the same result as isNotTwo_WayVoiceAndOutIO for every input.
	 */
	public static boolean isNotExternalIO(Context context, String devModel){
		return DevModelIdentifyUtil.isNotTwo_WayVoiceAndOutIO(context,devModel);
	}
	
	/**
	 * Category "01" with character 7 "0" gives false; "01" with "1", or any model of category
	 * "02", gives true; everything else stays false.
	 */
	public static boolean isNotPTZDevice(Context context, String devModel){
		
		boolean isContain = false;
		tag = context.getClass().getSimpleName();
		
		try {
			String devCategory =  devModel.substring(0, 2);
			String functionalCategory =  devModel.substring(7, 8);
			Log.v(tag, "devCategory = " + devCategory + "; functionalCategory = " + functionalCategory);
			
			if (((devCategory.equals("01") && functionalCategory.equals("0")))) {
				isContain = false;
			}else if ((devCategory.equals("01") && functionalCategory.equals("1"))
					|| (devCategory.equals("02"))) {
				isContain = true;
			}
			
		} catch (Exception e) {
			Log.e(tag, "The Exception caused by incorrect device model");
			e.printStackTrace();
		}
		
		return isContain;
	}
	
	
	
	public static boolean isNotTwo_WayVoiceAndOutIO(Context context, String devModel){
		
		boolean isContain = false;
		tag = context.getClass().getSimpleName();
		
		try {
			String devCategory =  devModel.substring(0, 2);
			String functionalCategory =  devModel.substring(7, 9);
			Log.v(tag, "devCategory = " + devCategory + "; functionalCategory = " + functionalCategory);
			
			// 功能类别按十进制数解析
			if (devCategory.equals("01")) {
				// The case labels are hex literals matched against a decimal parse. So "03", "04",
				// "05" and "12" (0x0C) give true, while "0C" fails to parse and returns false
				// through the catch.
				switch (Integer.valueOf(functionalCategory)) {
				case 0X03:
				case 0X04:
				case 0X05:
				case 0X0C:
					isContain = true;
					break;

				default:
					break;
				}
			}
			
		} catch (Exception e) {
			Log.e(tag, "The Exception caused by incorrect device model");
			e.printStackTrace();
		}
		
		return isContain;
	}

}
