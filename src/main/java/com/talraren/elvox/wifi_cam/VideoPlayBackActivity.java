/*
 * Plays a local video whose path arrives in the VIDEO_ITEM_PATH extra, starting as soon as the
 * screen is created. In portrait a loading overlay shows and a Timer runs ShowControlsTask every
 * two seconds; in landscape the player shows at once and mIsWatingOrient is set. When such a
 * screen later turns to portrait, onConfigurationChanged saves the position and state, rebuilds
 * the views and resumes from there.
 */
package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.talraren.elvox.wifi_cam.util.LogUtil;
import com.talraren.elvox.wifi_cam.view.CustomMediaController;

import java.io.File;
import java.util.Timer;

public class VideoPlayBackActivity extends Activity implements View.OnClickListener {

	private TextView titleText;
	private Button buttonReturn;

	private RelativeLayout layoutLoading;

	private VideoView videoView;
	CustomMediaController mediaController;
	private String videoPathStr;
	/**
	 * True only while a screen opened in landscape has not yet turned to portrait; it triggers the
	 * restore on that turn.
	 */
	private boolean mIsWatingOrient = false;

	private RelativeLayout layoutBg; // Background
	ImageButton imageBtnPlay; // Play Button
	ImageView imageViewBackground;

	/**
	 * wasPlaying records whether the video was running at the rotation; wasPlayingOnRotate marks
	 * that the position saved in msec is waiting to be applied.
	 */
	private boolean wasPlaying = false;
	private boolean wasPlayingOnRotate = false;

	private int msec;
	
	private Boolean isPlaying = false;
	private Boolean playRequested = false;
	
	Timer timer;
	
	Handler handler = new VideoPlayBackHandler(this);

	/**
	 * Shows the player and sends message 286331154 to VideoPlayBackHandler, and cancels the timer
	 * so ShowControlsTask stops.
	 */
	private void showPlayer() 
	{
		layoutLoading.setVisibility(View.GONE);
		videoView.setEnabled(true);
		videoView.requestFocus();
		sendMessage();
		layoutBg.setBackgroundColor(Color.BLACK);
		if(null!=timer)
		{
			timer.cancel();
		}
	}
	
	private void showLoadingOverlay() 
	{
		layoutLoading.setVisibility(View.VISIBLE);
		videoView.setEnabled(false);
		videoView.clearFocus();
		layoutBg.setBackgroundColor(Color.WHITE);
		// The timer keeps running ShowControlsTask every 2 seconds until showPlayer, back, a key
		// press, the next overlay or the screen's end cancels it.
		startTimer();
	}
	
	private void sendMessage()
	{
        handler.sendEmptyMessage(286331154);
	}
	
	/**
	 * Cancels any earlier timer first, so only one runs. The first ShowControlsTask runs at once
	 * and then repeats every 2000 ms.
	 */
	private void startTimer()
	{
	        if (null != timer) {
	        	timer.cancel();
	        }
	        timer = new Timer();  
	        //设定指定的时间time,此处为2000毫秒  
	        timer.schedule(new ShowControlsTask(this), 0, 2000);  
	}
	
	
	/**
	 * Attaches the file and the media controller only when the file exists; otherwise it shows a
	 * not-found alert whose OK goes to PlaybackDismissListener.
	 */
	private void setupVideoSource() 
	{
		File file = new File(videoPathStr);
		if (file.exists()) 
		{
			
			videoView.setVideoPath(file.getAbsolutePath());
			videoView.setMediaController(mediaController);
			mediaController.setMediaPlayer(videoView);
			videoView.requestFocus();
		} 
		else if(!file.exists())
		{
			AlertDialog.Builder popConfirmSent = new AlertDialog.Builder(
					VideoPlayBackActivity.this)
					.setTitle(getResources().getText(R.string.prompt))
					.setMessage(R.string.file_not_foud)
					.setPositiveButton(
							getResources().getText(R.string.ok),
							new PlaybackDismissListener(this));
			popConfirmSent.create().show();
		}
	}
	
	private void readVideoPath() 
	{
		Bundle extras = getIntent().getExtras();
		videoPathStr = extras.getString("VIDEO_ITEM_PATH");
	}
	
	/**
	 * Rebuilds the whole content view, both at creation and after a turn from landscape. isPlaying
	 * decides whether the play button and background show, so after a rebuild during playback they
	 * stay hidden.
	 */
	private void setupViews() 
	{

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.play_back);
		layoutLoading = (RelativeLayout) findViewById(R.id.loadingLayout);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getText(R.string.text_picture));
		buttonReturn = (Button) findViewById(R.id.right_btn);
		buttonReturn.setBackgroundResource(R.drawable.back_selector);
		buttonReturn.setVisibility(View.VISIBLE);
		buttonReturn.setEnabled(true);
		buttonReturn.setOnClickListener(this);

		
		layoutBg = (RelativeLayout) findViewById(R.id.play_bg);
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setVisibility(View.INVISIBLE);
		imageBtnPlay = (ImageButton) findViewById(R.id.imagebtn_play);
		imageViewBackground = (ImageView) findViewById(R.id.imageview_bg);
		mediaController = new CustomMediaController(this);
		mediaController.setVisibility(View.INVISIBLE);
		
		//repeatedly play the same video
	    if(!isPlaying)
	    {
			imageBtnPlay.setVisibility(View.VISIBLE);
			imageViewBackground.setVisibility(View.VISIBLE);
			imageBtnPlay.setEnabled(true);
	        imageBtnPlay.setOnClickListener(this);
	    }
	    else
	    {
			imageBtnPlay.setVisibility(View.GONE);
			imageViewBackground.setVisibility(View.GONE);
	    }
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_btn:
			// No timer runs when the screen was opened in landscape.
			if (null != timer) {
				timer.cancel();
			}
			isPlaying = false;//repeatedly play the same video
			finish();
			break;
		case R.id.imagebtn_play:

			startPlayback();
			break;
		}
	}

	private void startPlayback() 
	{
		videoView.setVisibility(View.VISIBLE);
		mediaController.setVisibility(View.VISIBLE);
		videoView.setEnabled(true);
		setupVideoSource();
		if (mIsWatingOrient && wasPlayingOnRotate) 
		{
			seekAndPlay(msec);
		}	
		else 
		{
			seekAndPlay(0);
			
		}
		imageBtnPlay.setBackground(getResources().getDrawable(R.drawable.pb));
	    new Handler().postDelayed(new HideViewsRunnable(this), 500);  
	    isPlaying = true;
	    //repeatedly play the same video
	    playRequested = true;//repeatedly play the same video
		
	}

	/**
	 * Pauses after the seek only when restoring a rotation whose video was stopped, so it stays on
	 * the same frame; in every other case playback starts.
	 */
	private void seekAndPlay(int millisecond) {
		videoView.seekTo(millisecond);
		if (mIsWatingOrient && !wasPlaying && wasPlayingOnRotate) {
			videoView.pause();
		}else{
			videoView.start();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.logD(this, "onConfigurationChanged");

		// Landscape only shows the player. Portrait always shows the overlay and restarts the
		// timer; on the first turn after a landscape start it also restores the saved position and
		// clears both flags. Example: paused at 12,000 ms, it seeks there and stays paused.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showPlayer();
		} else {
			if (mIsWatingOrient) {
				msec = videoView.getCurrentPosition();
				LogUtil.logD(this, "msec = " + msec);
				wasPlaying = videoView.isPlaying();
				wasPlayingOnRotate = true;
				setupViews();
			}
			showLoadingOverlay();
			if (mIsWatingOrient) 
			{
				startPlayback();
				mIsWatingOrient = false;
				wasPlayingOnRotate = false;
			}
		}
		super.onConfigurationChanged(newConfig);
	}
	//repeatedly play the same video
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
    	// Runs for every key, not only back.
    	if(videoView.isPlaying())
		{
			videoView.stopPlayback();
		}
    	if(null!=timer)
    	{
			timer.cancel();
		}
        isPlaying = false;
        return super.onKeyDown(keyCode, event);  
    }  

	@Override
	protected void onDestroy() {
		if (null != timer) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		LogUtil.logForClassSimpleName(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		readVideoPath();
		setupViews();

	    //repeatedly play the same video
	    if(playRequested)
	    {
	    	// playRequested starts false and only startPlayback sets it, so on a fresh creation
	    	// this is skipped.
	    	setupVideoSource();
	    }
	    
		// The starting orientation picks the path: portrait waits behind the overlay, while
		// landscape shows the player and arms the restore.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
			showLoadingOverlay();
		}
		else 
		{
			showPlayer();
			mIsWatingOrient = true;
		}		
		
		startPlayback();
	    
	}
}
