package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.talraren.elvox.wifi_cam.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists a camera's snapshots and recordings, shows a picked snapshot and opens a picked recording
 * in VideoPlayBackActivity. Extras: snap (the camera's uid), images_path and videos_path; a
 * missing path falls back to the folder the live view writes to.
 */
public class RecordedShowActivity extends Activity implements AdapterView.OnItemClickListener {

	private ImageView pictureView;
	/** The listed files: the snapshots first, then the recordings. */
	private final List<File> files = new ArrayList<File>();
	private int snapshotCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.logForClassSimpleName(this);

		setTitle(R.string.gallery_title);
		setContentView(R.layout.recorded_show);

		Bundle extras = getIntent().getExtras();
		// getExtras is used without a null check, so the activity must be started with extras.
		String uid = extras.getString("snap");
		String imagesPath = extras.getString("images_path");
		String videosPath = extras.getString("videos_path");
		if (imagesPath == null) {
			imagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Snapshot/" + uid;
		}
		if (videosPath == null) {
			// the folder LiveViewClickListener records into
			videosPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/" + uid;
		}

		List<String> rows = new ArrayList<String>();
		addFiles(imagesPath, R.string.gallery_snapshot_item, rows);
		// Counted between the two folders: rows below this index are snapshots and the rest are
		// recordings.
		snapshotCount = files.size();
		addFiles(videosPath, R.string.gallery_recording_item, rows);

		pictureView = (ImageView) findViewById(R.id.recorded_picture);
		ListView listView = (ListView) findViewById(R.id.recorded_list);
		listView.setEmptyView(findViewById(R.id.recorded_empty));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(this);
	}

	/** Adds the files of a folder, newest first: their names are the times they were taken. */
	private void addFiles(String folder, int rowFormat, List<String> rows) {
		// listFiles gives null for a missing or unreadable folder; such a folder adds no rows.
		File[] found = new File(folder).listFiles();
		if (found == null) {
			return;
		}
		// Paths are sorted in reverse order, so names that sort by time come newest first.
		Arrays.sort(found, Collections.reverseOrder());
		for (File file : found) {
			// Subfolders are skipped. files and rows grow together, so one index serves both.
			if (file.isFile()) {
				files.add(file);
				rows.add(getString(rowFormat, file.getName()));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = files.get(position);
		if (position < snapshotCount) {
			// decodeFile gives null for an unreadable file, which leaves the view blank.
			pictureView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			pictureView.setVisibility(View.VISIBLE);
		} else {
			Intent intent = new Intent(this, VideoPlayBackActivity.class);
			intent.putExtra("VIDEO_ITEM_PATH", file.getAbsolutePath());
			startActivity(intent);
		}
	}
}
