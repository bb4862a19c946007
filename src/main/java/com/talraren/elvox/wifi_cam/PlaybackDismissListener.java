package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

/**
 * The OK button of the playback screen's file-not-found prompt: closes the prompt.
 */
class PlaybackDismissListener implements DialogInterface.OnClickListener{
	PlaybackDismissListener(VideoPlayBackActivity activity) {
		this.activity=activity;
	}
	
	final VideoPlayBackActivity activity;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the prompt is closed; the playback screen stays open.
		dialog.dismiss();
	}

}
