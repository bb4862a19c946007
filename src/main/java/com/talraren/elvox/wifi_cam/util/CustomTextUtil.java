package com.talraren.elvox.wifi_cam.util;

import android.content.Context;
import android.widget.EditText;

public class CustomTextUtil {
	/**
	 * 为EditText 输入框设置文字限制情况
	 * @param context
	 * @param editText
	 * @param count 要限制的字节数
	 * @return
	 */
	public static int setTextWatcher(Context context, EditText editText, int count){
		// Each call adds another watcher; the return value is always 0.
		editText.addTextChangedListener(new CustomTextWatcher(context, editText, count));
		return 0;
	}
}
