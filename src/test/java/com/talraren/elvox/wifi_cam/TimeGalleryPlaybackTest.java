/*
 * Robolectric tests for the camera's media screens: the gallery, reached from the device list's
 * long-press menu, and the video player. The first test writes a JPEG snapshot and an empty
 * recording into the camera's folders, opens the gallery, checks both rows, shows the picture and
 * catches the player intent without starting it. The other tests open the player through play(),
 * which stores its controller in player so that rotate() and tearDown() can act on it; play() must
 * therefore run before rotate().
 */
package com.talraren.elvox.wifi_cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The gallery of a camera's snapshots and recordings, and the player. */
@RunWith(RobolectricTestRunner.class)
public class TimeGalleryPlaybackTest {

	/**
	 * Used both to start the device list and to build the Snapshot/ and Record/ folder names, so
	 * the files written here sit where the gallery looks for this camera.
	 */
	private static final String UID = "AAAA1111BBBB2222CCCC";

	/**
	 * Null unless play() ran; tearDown takes the player down so it does not outlive its test.
	 */
	private ActivityController<VideoPlayBackActivity> player;

	@After
	public void tearDown() {
		if (player != null) {
			// Steps back through the lifecycle in order, pause before stop before destroy.
			player.pause().stop().destroy();
		}
		AppFixture.stopMain();
	}

	/**
	 * Moves the main looper's clock forward by time and runs every post that falls due, such as
	 * the player's delayed hiding of its play button.
	 */
	private static void later(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Opens the player with the intent the gallery builds for a picked recording. */
	private VideoPlayBackActivity play(String path) {
		// The extra's key must match the one the gallery puts; the first test checks that key on
		// the gallery's intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayBackActivity.class)
				.putExtra("VIDEO_ITEM_PATH", path);
		// setup() runs create, start and resume, and visible() attaches the window so that clicks
		// and visibility behave as on a device.
		player = Robolectric.buildActivity(VideoPlayBackActivity.class, intent).setup().visible();
		return player.get();
	}

	private void rotate(String orientation) {
		RuntimeEnvironment.setQualifiers(orientation);
		// Delivers the new qualifiers to the running player; the idle call then runs whatever the
		// change posted.
		player.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void galleryListsSnapshotAndRecordingShowsPictureAndOpensPlayer() throws IOException {
		// A snapshot and a recording as the live view names them.
		File snapshot = new File(Environment.getExternalStorageDirectory(), "Snapshot/" + UID + "/IMG_20240102_030405.jpg");
		// The folders do not exist in fresh test storage, so the file could not be opened without
		// this.
		snapshot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(snapshot)) {
			// Gives the file a real 64-pixel-wide image so the width assertion can prove the
			// gallery decoded this file.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Where the live view records and the gallery looks.
		File recording = new File(Environment.getExternalStorageDirectory(), "Record/" + UID + "/20240102_030405.mp4");
		recording.getParentFile().mkdirs();
		// An empty file is enough: the gallery lists the recording by name, and the intent carries
		// only its path.
		new FileOutputStream(recording).close();
		MainActivity main = AppFixture.startMain(UID);

		// The device list's "Photos" passes the snapshot folder; recordings come from the camera's folder.
		ListView list = (ListView) main.findViewById(R.id.device_list);
		list.getChildAt(0).performLongClick();
		// Item 3 of the menu opened by the long click, passed as both position and id.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		RecordedShowActivity gallery = AppFixture.started(main, RecordedShowActivity.class).get();
		ListView rows = (ListView) gallery.findViewById(R.id.recorded_list);
		assertEquals("Snapshot: " + snapshot.getName(), rows.getAdapter().getItem(0));
		// The recording is expected in the last row, so its index is the count less one; with
		// these two files the count is at least 2.
		int last = rows.getAdapter().getCount() - 1;
		assertEquals("Recording: " + recording.getName(), rows.getAdapter().getItem(last));

		// A snapshot row shows its picture inside the gallery rather than starting an activity.
		rows.performItemClick(null, 0, 0);
		ImageView picture = (ImageView) gallery.findViewById(R.id.recorded_picture);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		rows.performItemClick(null, last, last);
		// The shadow records the intent instead of launching the player, so the test checks its
		// class and extra directly.
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(VideoPlayBackActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(recording.getAbsolutePath(), intent.getStringExtra("VIDEO_ITEM_PATH"));
	}

	@Test
	public void playerResumesOnRotationShowsControllerInPortraitAndFillsScreenInLandscape() throws IOException {
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "20240102_030405.mp4");
		// Unlike the missing-file test, the file exists, so the player accepts the path and starts
		// playing.
		new FileOutputStream(video).close();
		// Set before play() so that the player is first created in landscape.
		RuntimeEnvironment.setQualifiers("+land");
		VideoPlayBackActivity activity = play(video.getAbsolutePath());
		VideoView landscapeView = (VideoView) activity.findViewById(R.id.videoView);
		assertEquals(video.getAbsolutePath(), shadowOf(landscapeView).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(landscapeView).getCurrentVideoState());
		assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());
		// Pausing first lets the click show that the play button starts playback again.
		landscapeView.pause();
		activity.imageBtnPlay.performClick();
		assertEquals(ShadowVideoView.START, shadowOf(landscapeView).getCurrentVideoState());
		// After 500 ms the play button has hidden itself.
		later(Duration.ofMillis(500));
		assertEquals(View.GONE, activity.imageBtnPlay.getVisibility());
		// The shadow keeps this position, so reading 1500 after the rotation shows that playback
		// goes on from there.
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
		// Runs the main looper until the controller reports it is showing, failing after 10 s.
		Wait.until(activity.mediaController::isShowing);

		// Landscape: the video fills the screen, the title bar and the controller go.
		rotate("+land");
		assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());
		assertFalse(activity.mediaController.isShowing());
		// The right button closes the player even in landscape.
		activity.findViewById(R.id.right_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingFileShowsPromptAndBackInLandscapeCloses() {
		RuntimeEnvironment.setQualifiers("+land");
		// A path under the camera's Record folder that no step writes, so the file is missing when
		// the player opens it.
		VideoPlayBackActivity activity = play(new File(Environment.getExternalStorageDirectory(), "Record/" + UID + "/19990101_000000.mp4").getAbsolutePath());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		ShadowAlertDialog shadow = shadowOf(prompt);
		assertEquals(activity.getString(R.string.prompt), shadow.getTitle().toString());
		assertEquals(activity.getString(R.string.file_not_foud), shadow.getMessage().toString());
		// A null path shows that the player never handed the missing file to the VideoView.
		assertNull(shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoPath());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the dismissal that the button click posted, before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());

		activity.findViewById(R.id.right_btn).performClick();
		assertTrue(activity.isFinishing());
	}
}
