package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the images of a cloud event. The event's link (extra event_link) names a plain-text list
 * of image URLs, one a line; WebdavListThread reads it and ImageDownloadRunnable saves each image
 * into the camera's folder. When the progress dialog goes, the saved images are shown. Opening the
 * event returns its event_uuid (request 0), so the list marks the row read.
 */
public class Alarm_Webdav_activity extends Activity implements DialogInterface.OnDismissListener {

	Handler handler = new WebdavDismissHandler(this);

	ProgressDialog progressDialog = null;

	/** The event's image URLs; WebdavListThread sets them before it downloads them. */
	volatile String[] imageUrls = new String[0];

	String saveDir;

	private LinearLayout imageContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_webdav);
		setTitle(R.string.webdav_title);
		imageContainer = (LinearLayout) findViewById(R.id.webdav_images);

		Bundle b = getIntent().getExtras();
		// The result is set at once, so the event counts as opened even if the user leaves during
		// the download.
		setResult(RESULT_OK, new Intent().putExtra("event_uuid", b.getString("event_uuid")));

		// Images of one camera share a folder under external storage.
		saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Webdav/" + b.getString("dev_uid");
		new File(saveDir).mkdirs();

		// The dialog is cancelable, so back closes it early and only the images saved by then are
		// shown.
		progressDialog = ProgressDialog.show(this, null, getText(R.string.webdav_downloading), true, true);
		progressDialog.setOnDismissListener(this);
		new WebdavListThread(this, b.getString("event_link")).start();
	}

	/** The body of a GET of url, or null when it cannot be had. */
	static byte[] fetchBytes(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// A slow server gives up after 3 s to connect or 6 s per read, and the method returns
			// null.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(6000);
			try {
				// Any status other than 200 counts as no body, as does an IOException.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				return out.toByteArray();
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Shows the saved images of the event, named as ImageDownloadRunnable saves them. */
	@Override
	public void onDismiss(DialogInterface dialog) {
		int shown = 0;
		for (String url : imageUrls) {
			// The file name is the part after the last slash, so two URLs ending alike share one
			// file.
			File file = new File(saveDir, url.substring(1 + url.lastIndexOf("/")));
			// A missing or undecodable file gives null and is skipped.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				ImageView image = new ImageView(this);
				image.setAdjustViewBounds(true);
				image.setImageBitmap(bitmap);
				imageContainer.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				shown++;
			}
		}
		// With no image shown, the empty notice appears instead.
		if (shown == 0) {
			findViewById(R.id.webdav_empty).setVisibility(View.VISIBLE);
		}
	}
}
