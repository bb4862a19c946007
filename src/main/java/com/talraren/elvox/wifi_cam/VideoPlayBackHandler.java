/*
 * Shows or hides the playback media controller for two message codes, and ignores every message
 * while mediaController is null.
 */
package com.talraren.elvox.wifi_cam;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

// 消息处理函数
 class VideoPlayBackHandler extends Handler {
	VideoPlayBackHandler(VideoPlayBackActivity activity) {
		this.activity=activity;
	}
	final VideoPlayBackActivity activity;
	
	@Override
	public void handleMessage(Message msg) {
		if(activity.mediaController!=null){
	if (msg.what == 286331154) {
           activity. mediaController.hide();
	} else if (msg.what == 286331153) {
		try {
			activity.mediaController.show();
        } catch (WindowManager.BadTokenException e) {
        	activity.timer.cancel();
            e.printStackTrace();
        }
	} 
		}
		super.handleMessage(msg);
	}
}
