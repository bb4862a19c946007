package com.talraren.elvox.wifi_cam;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a cloud event's image list (plain text, one image URL a line), then downloads the images
 * on this thread with ImageDownloadRunnable.
 */
class WebdavListThread extends Thread {
	final Alarm_Webdav_activity activity;
	private final String link;

	WebdavListThread(Alarm_Webdav_activity activity, String link) {
		this.activity = activity;
		this.link = link;
	}

	@Override
	public void run() {
		List<String> urls = new ArrayList<String>();
		byte[] body = Alarm_Webdav_activity.fetchBytes(link);
		if (body != null) {
			// Splits on any run of whitespace, so CRLF endings and blank lines give no extra
			// entries. Leading whitespace gives one empty item, which is skipped below.
			for (String line : new String(body, StandardCharsets.UTF_8).split("\\s+")) {
				if (line.length() > 0) {
					urls.add(line);
				}
			}
		}
		// A failed fetch (null) still leaves an empty array, so imageUrls is never null after
		// this.
		activity.imageUrls = urls.toArray(new String[urls.size()]);
		new ImageDownloadRunnable(activity, activity.imageUrls, activity.saveDir).run();
	}
}
