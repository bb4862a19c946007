/*
 * Wraps android.util.Log so that every call is gated by the static isLog switch. With any value
 * but 1, nothing is logged and showAlert shows nothing. The Context variants tag by the Context's
 * simple class name, and the ForTag variants take the tag directly.
 */
package com.talraren.elvox.wifi_cam.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class LogUtil {

	//发布前将其值设置为0即可。隐藏所有日志信息
	private static int isLog = 1;
	
	/**
	 * 为Log 添加开关
	 * 
	 * @param className
	 * @param msg
	 */
	public static void logD(Context className, String msg) {

		if (isLog == 1) {
			// An Activity subclass named MainActivity, for example, logs under the tag
			// "MainActivity"; a null className throws here.
			Log.d(className.getClass().getSimpleName(), msg);
			
		}

	}
	
	/**
	 * 为Log 添加开关
	 * 
	 * @param msg
	 */
	public static void logDForSpecialTag(String msg) {

		if (isLog == 1) {
			// Writes at error level, not debug, under a fixed tag, with "***NEO_DEBUG***" placed
			// before msg.
			Log.e("PUSH DeGUG***", "***NEO_DEBUG***" + msg);
			
		}

	}
	
	public static void logDForTag(String tag, String msg) {

		if (isLog == 1) {
			Log.d(tag, msg);
		}

	}

	/**
	 * 为Log 添加开关
	 * 
	 * @param className
	 * @param msg
	 */
	public static void logE(Context className, String msg) {

		if (isLog == 1) {
			Log.e(className.getClass().getSimpleName(), msg);

		}
	}

	public static void logEForTag(String tag, String msg) {

		if (isLog == 1) {
			Log.e(tag, msg);
		}
	}

	public static void logForClassSimpleName(Context className) {
		// Goes through logD, so it is gated by isLog too and tagged by the Context's class name.
		logD(className, "This is className For com.talraren.elvox.wifi_cam"
				+ className.getApplicationInfo().name);
	}

	/**
	 * 为Log 添加开关
	 * 
	 * @param className
	 * @param msg
	 */
	public static void logI(Context className, String msg) {

		if (isLog == 1) {
			Log.i(className.getClass().getSimpleName(), msg);
		}

	}

	public static void logIForTag(String tag, String msg) {

		if (isLog == 1) {
			Log.i(tag, msg);
		}

	}

	public static void logVForTag(String tag, String msg) {

		if (isLog == 1) {
			Log.v(tag, msg);
		}

	}

	/**
	 * 为Log 添加开关
	 * 
	 * @param className
	 * @param msg
	 */
	public static void logW(Context className, String msg) {

		if (isLog == 1) {
			Log.w(className.getClass().getSimpleName(), msg);
		}

	}

	public static void logWForTag(String tag, String msg) {

		if (isLog == 1) {
			Log.w(tag, msg);
		}

	}

	/**
	 * 为Log 添加开关
	 * 
	 * @param className
	 * @param msg
	 */
	public static void logv(Context className, String msg) {

		if (isLog == 1) {
			Log.v(className.getClass().getSimpleName(), msg);
		}

	}
	
	public static void showAlert(Context context,CharSequence title,CharSequence msg,CharSequence btnTxt){
		if (isLog == 1) {
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(title);
		builder.setMessage(msg);
		// The empty listener keeps the default behaviour, so tapping the button just closes the
		// dialog.
		builder.setPositiveButton(btnTxt,new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
			}
		}).show();
		}
	}

}
