/*
 * Caps an EditText's content at count bytes. After each edit it measures the text's bytes, cuts
 * the text to a character prefix that fits, writes that back and shows a dialog naming the kept
 * character count. showPromptDialog casts the Context to Activity and closes the dialog after a
 * delay.
 */
package com.talraren.elvox.wifi_cam.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.talraren.elvox.wifi_cam.R;

import java.nio.charset.StandardCharsets;

class CustomTextWatcher implements TextWatcher {
	Context context;
	EditText editText;
	int count;
	
	public CustomTextWatcher(Context context, EditText editText, int count) {
		super();
		this.context = context;
		this.editText = editText;
		this.count = count;
	}

	@Override
	public void afterTextChanged(Editable s) {

		String str = s.toString();
		// Measured in the platform default charset, while the cut bytes below are decoded as
		// UTF-8.
		int nameLen = str.getBytes().length;
		LogUtil.logD(context, "s = " + str + "; s.toString().getBytes().length = " + str.getBytes().length);
		
		String tipPrefix = context.getString(R.string.max_length);
		String tipPostfix = context.getString(R.string.byte_str);
		
		if (nameLen > count) {// 如果字节数大于count了
			// 把byte截断
			byte[] tempNameBytes = new byte[count];
			// Copies the first count bytes; since nameLen exceeds count, the array ends up full.
			for (int i = 0; i < str.getBytes().length; i++) {
				if (i < count) {
					tempNameBytes[i] = str.getBytes()[i];
					if (i == count - 1){
						break;
					}
				}
			}
			// 把字节转换成字符串
			String tempName = new String(tempNameBytes, 0, tempNameBytes.length,
					StandardCharsets.UTF_8);
			
			LogUtil.logD(context, "subS1 = "+tempName + "; subS1.length() = " + tempName.length() + "; str.length() = " + str.length());
			
			// Takes as many characters of the original as the decoded prefix has. For example,
			// count 5 on "ab中文" (8 UTF-8 bytes) keeps a, b and the three bytes of 中, which decode
			// to "ab中", so practicalStr is "ab中" and matches.
			String practicalStr = (Integer.valueOf(tempName.length()) > Integer.valueOf(str.length()))
					? str.substring(0,str.length()) : str. substring(0,tempName.length());
			// 截断后的字符与原文不符时，去掉最后一个字符
			if (!tempName.equalsIgnoreCase(practicalStr)){
				// A cut through a multi-byte character decodes to a replacement character that
				// differs from the original character, so the partly cut character is removed.
				practicalStr = practicalStr.substring(0, practicalStr.length()-1);
			}
			final int nameCount = practicalStr.length();//实际的字符数
			LogUtil.logD(context, "practicalStr = " + practicalStr + "; nameCount = " + nameCount);

			// setText fires this watcher again with the shortened text.
			editText.setText(practicalStr);
			showPromptDialog(tipPrefix+nameCount+tipPostfix, 2000, false);
		}
		// For pure single-byte text the first branch already trims to count bytes and prompts, so
		// this branch is not reached then.
		else if (str.length() == str.getBytes().length && str.length() > count) {// 全为单字节字符且超出长度
			// 按count截断字符
			final int nameCount = count;//实际的字符数
			showPromptDialog(tipPrefix+nameCount+tipPostfix, 2000, false);
			editText.setText(str.substring(0, count));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void showPromptDialog(CharSequence content, int timeInterval, boolean isCancelable){
		final AlertDialog dlg = new AlertDialog.Builder(context).setMessage(content).create();
		dlg.show();
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				dlg.show();
				dlg.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
				// Made inside run, this Handler uses the UI thread's looper. Its delayed task
				// dismisses the dialog after timeInterval milliseconds, which is 2000 in both
				// calls above.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dlg != null)
							dlg.dismiss();
					}
				}, timeInterval);
			}
		});
	}
}
