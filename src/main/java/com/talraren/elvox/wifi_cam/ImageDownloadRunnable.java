/*
 * Saves a batch of images for Alarm_Webdav_activity, then signals the activity's handler with
 * message 0. WebdavDismissHandler answers message 0 by dismissing the progress dialog.
 */
package com.talraren.elvox.wifi_cam;

import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

class ImageDownloadRunnable
implements Runnable {
    final Alarm_Webdav_activity activity;
    private final String[] urls;
    private final String saveDir;

    ImageDownloadRunnable(Alarm_Webdav_activity activity, String[] urls, String saveDir) {
        this.activity = activity;
        this.urls = urls;
        this.saveDir = saveDir;
    }

    /**
     * Downloads each URL in order and saves it under saveDir, named by the text after the last
     * "/". URLs that return null bytes, or whose file cannot be saved, are skipped.
     */
    public void run() {
        int index = 0;
        do {
            // The loop exits only here, after the last URL, so an empty array sends message 0 at
            // once.
            if (index >= this.urls.length) {
                this.activity.handler.sendMessage(this.activity.handler.obtainMessage(0));
                return;
            }
            try {
                byte[] imageBytes = Alarm_Webdav_activity.fetchBytes(this.urls[index]);
                if (imageBytes != null) {
                    // The name is the text after the last "/", so "a/b/c.jpg" gives "c.jpg". Two
                    // URLs ending in the same name write the same file, and the later one
                    // overwrites the earlier.
                    String fileName = this.urls[index].substring(1 + this.urls[index].lastIndexOf("/"));
                    File file = new File(new StringBuilder(String.valueOf(this.saveDir)).append("/").append(fileName).toString());
                    Log.i("AA", new StringBuilder(String.valueOf(this.saveDir)).append("/").append(fileName).toString());
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        fileOutputStream.write(imageBytes);
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                    // insertImage adds the saved file to the system image store, with fileName as
                    // its title and an empty description.
                    MediaStore.Images.Media.insertImage(this.activity.getContentResolver(), new StringBuilder(String.valueOf(this.saveDir)).append("/").append(fileName).toString(), fileName, "");
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            ++index;
        } while (true);
    }
}
