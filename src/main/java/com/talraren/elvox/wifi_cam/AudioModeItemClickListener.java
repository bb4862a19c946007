/*
 * Handles a pick in the audio-mode list dialog: position 0 stops both listening and speaking, 1
 * switches to listening only, and 2 switches to speaking only. The camera calls and the activity's
 * isListening and isSpeaking flags change together, so code that later restarts audio from those
 * flags brings back the same mode.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class AudioModeItemClickListener implements AdapterView.OnItemClickListener {

	private final AlertDialog dialog;
	final LiveViewActivity activity;

	AudioModeItemClickListener(LiveViewActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.camera != null) {
			if (position == 1) {
				activity.camera.stopSpeaking(activity.channel);
				activity.camera.startListening(activity.channel, activity.isRecording);
				activity.isListening = true;
				activity.isSpeaking = false;
			} else if (position == 2) {
				activity.camera.stopListening(activity.channel);
				activity.camera.startSpeaking(activity.channel);
				activity.isListening = false;
				activity.isSpeaking = true;
			} else if (position == 0) {
				activity.camera.stopListening(activity.channel);
				activity.camera.stopSpeaking(activity.channel);
				activity.isSpeaking = false;
				activity.isListening = false;
			}
			// The dismissal sits inside the camera check, so with no camera the dialog stays open.
			dialog.dismiss();
		}
	}
}
