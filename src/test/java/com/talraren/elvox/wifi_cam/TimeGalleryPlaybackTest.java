package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The gallery of a camera's snapshots and recordings, and the player (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class TimeGalleryPlaybackTest {

	private static final String UID = "AAAA1111BBBB2222CCCC";
	/** Where the live view records and the gallery looks: the code's literal path on this host. */
	private static final File RECORD_DIR = new File("/sdcard/Record/" + UID);

	private final List<String> recordingsBefore = files(RECORD_DIR);
	private ActivityController<VideoPlayBackActivity> player;

	@After
	public void tearDown() {
		if (player != null) {
			player.pause().stop().destroy();
		}
		AppFixture.stopMain();
		for (String name : files(RECORD_DIR)) {
			if (!recordingsBefore.contains(name)) {
				new File(RECORD_DIR, name).delete();
			}
		}
	}

	private static List<String> files(File dir) {
		String[] names = dir.list();
		return names == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names));
	}

	private static void later(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Opens the player with the intent the gallery builds for a picked recording. */
	private VideoPlayBackActivity play(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayBackActivity.class)
				.putExtra("VIDEO_ITEM_PATH", path);
		player = Robolectric.buildActivity(VideoPlayBackActivity.class, intent).setup().visible();
		return player.get();
	}

	private void rotate(String orientation) {
		RuntimeEnvironment.setQualifiers(orientation);
		player.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void galleryListsLiveViewSnapshotAndRecordingShowsPictureAndOpensPlayer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppFixture.startMain(UID);
		ListView list = (ListView) main.findViewById(R.id.device_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ActivityController<LiveViewActivity> liveView = AppFixture.started(main, LiveViewActivity.class);
		LiveViewActivity live = liveView.get();
		Wait.until(() -> live.frameWidth > 0);
		later(Duration.ofSeconds(1));
		Wait.until(() -> live.isOnline);

		live.findViewById(R.id.btnSnapshot).performClick();
		File snapshot = new File(LiveViewActivity.lastSnapshotPath);
		Wait.until(() -> snapshot.length() > 0);
		live.findViewById(R.id.btnRecord).performClick();
		List<String> recorded = files(RECORD_DIR);
		recorded.removeAll(recordingsBefore);
		assertEquals(1, recorded.size());
		File recording = new File(RECORD_DIR, recorded.get(0));
		Wait.until(() -> recording.length() > 0);
		live.findViewById(R.id.btnRecord).performClick();
		liveView.pause().stop().destroy();

		// The device list's "Photos" passes the snapshot folder; recordings come from the camera's folder.
		list.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		RecordedShowActivity gallery = AppFixture.started(main, RecordedShowActivity.class).get();
		ListView rows = (ListView) gallery.findViewById(R.id.recorded_list);
		assertEquals("Snapshot: " + snapshot.getName(), rows.getAdapter().getItem(0));
		int last = rows.getAdapter().getCount() - 1;
		assertEquals("Recording: " + recording.getName(), rows.getAdapter().getItem(last));
		assertTrue(snapshot.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		assertTrue(recording.getName().matches("\\d{8}_\\d{6}\\.mp4"));

		rows.performItemClick(null, 0, 0);
		ImageView picture = (ImageView) gallery.findViewById(R.id.recorded_picture);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertEquals(live.frameWidth, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		rows.performItemClick(null, last, last);
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(VideoPlayBackActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(recording.getAbsolutePath(), intent.getStringExtra("VIDEO_ITEM_PATH"));
	}

	@Test
	public void playerResumesOnRotationShowsControllerInPortraitAndFillsScreenInLandscape() throws IOException {
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "20240102_030405.mp4");
		new FileOutputStream(video).close();
		RuntimeEnvironment.setQualifiers("+land");
		VideoPlayBackActivity activity = play(video.getAbsolutePath());
		VideoView landscapeView = (VideoView) activity.findViewById(R.id.videoView);
		assertEquals(video.getAbsolutePath(), shadowOf(landscapeView).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(landscapeView).getCurrentVideoState());
		assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());
		landscapeView.pause();
		activity.imageBtnPlay.performClick();
		assertEquals(ShadowVideoView.START, shadowOf(landscapeView).getCurrentVideoState());
		later(Duration.ofMillis(500));
		assertEquals(View.GONE, activity.imageBtnPlay.getVisibility());
		landscapeView.seekTo(1500);

		// Turned to portrait: the screen is rebuilt, the title bar shows and play goes on where it was.
		rotate("+port");
		VideoView videoView = (VideoView) activity.findViewById(R.id.videoView);
		ShadowVideoView portrait = shadowOf(videoView);
		assertEquals(video.getAbsolutePath(), portrait.getVideoPath());
		assertEquals(1500, videoView.getCurrentPosition());
		assertEquals(ShadowVideoView.START, portrait.getCurrentVideoState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingLayout).getVisibility());
		// Robolectric's VideoView never prepares a media player, which is when it anchors its controller.
		activity.mediaController.setAnchorView(videoView);
		Wait.until(activity.mediaController::isShowing);

		// Landscape: the video fills the screen, the title bar and the controller go.
		rotate("+land");
		assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());
		assertFalse(activity.mediaController.isShowing());
		activity.findViewById(R.id.right_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingFileShowsPromptAndBackInLandscapeCloses() {
		RuntimeEnvironment.setQualifiers("+land");
		VideoPlayBackActivity activity = play("/sdcard/Record/" + UID + "/19990101_000000.mp4");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		ShadowAlertDialog shadow = shadowOf(prompt);
		assertEquals(activity.getString(R.string.prompt), shadow.getTitle().toString());
		assertEquals(activity.getString(R.string.file_not_foud), shadow.getMessage().toString());
		assertNull(shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoPath());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());

		activity.findViewById(R.id.right_btn).performClick();
		assertTrue(activity.isFinishing());
	}
}
