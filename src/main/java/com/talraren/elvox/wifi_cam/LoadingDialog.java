/*
 * Progress dialog shown through the static show method. show first dismisses the dialog it showed
 * last, so only one dialog shown this way stays up.
 */
package com.talraren.elvox.wifi_cam;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.MotionEvent;

public class LoadingDialog extends ProgressDialog{
	static private LoadingDialog current = null;
	
	public LoadingDialog(Context context) {
		super(context);
	}

	static public LoadingDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable){
		if(current != null)
		{
			current.dismiss();
		}
		
		current = new LoadingDialog(context);
		
		if(message != null)
		current.setMessage(message);
		if(title != null)
		current.setTitle(title);
		current.setCancelable(cancelable);
		current.setIndeterminate(indeterminate);
		current.show();
		
		return current;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	// Consuming every touch keeps Dialog's default handling, such as cancelling on an outside
    	// touch, from running.
    	return true;
    }
}
