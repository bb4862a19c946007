/*
 * Dismisses the Webdav activity's progress dialog when message 0 arrives, such as the one
 * ImageDownloadRunnable sends after its last URL, and ignores other messages.
 */
package com.talraren.elvox.wifi_cam;

import android.os.Handler;
import android.os.Message;

class WebdavDismissHandler
extends Handler {
    final Alarm_Webdav_activity webdavActivity;

    WebdavDismissHandler(Alarm_Webdav_activity activity) {
        this.webdavActivity = activity;
    }

    public void handleMessage(Message message) {
        if (message.what == 0 && this.webdavActivity.progressDialog != null) {
            this.webdavActivity.progressDialog.dismiss();
        }
    }
}
