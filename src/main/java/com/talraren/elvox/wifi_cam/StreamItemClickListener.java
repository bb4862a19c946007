/*
 * Switches the live view to the stream picked in the list. It detaches the views, stops video and
 * audio, and sets the chosen position as the new channel. It then updates the action-bar subtitle,
 * restarts video and any audio that was on, reattaches a view and closes the dialog. All state
 * lives on the activity, reached through owner.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class StreamItemClickListener implements AdapterView.OnItemClickListener {

	private final AlertDialog dialog;
	final StreamSelectClickListener owner;

	StreamItemClickListener(StreamSelectClickListener selectClickListener, AlertDialog dialog) {
		this.owner = selectClickListener;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner.activity.monitorView != null) {
			owner.activity.monitorView.deattachCamera();
		}
		if (owner.activity.mediaCodecMonitor != null) {
			owner.activity.mediaCodecMonitor.deattachCamera();
		}
		// These stop calls run before channel changes, so they act on the old channel; isListening
		// and isSpeaking are kept as they were for the restart below.
		owner.activity.camera.stopShow(owner.activity.channel);
		owner.activity.camera.stopListening(owner.activity.channel);
		owner.activity.camera.stopSpeaking(owner.activity.channel);

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		System.out.println("OnSpinStreamItemSelected: " + position);
		owner.activity.channel = position;
		// The CH suffix is numbered from 1, so position 0 shows CH1. It appears only when channel
		// 0 reports multi-stream support and more than one stream exists.
		if (owner.activity.camera != null && owner.activity.camera.getMultiStreamSupported(0)
				&& owner.activity.camera.getSupportedStream().length > 1) {
			owner.activity.getSupportActionBar().setSubtitle(
					owner.activity.getText(R.string.live_view_title).toString() + " : "
							+ owner.activity.deviceRecord.nickName + " - " + "CH" + (owner.activity.channel + 1));
		} else {
			owner.activity.getSupportActionBar().setSubtitle(
					owner.activity.getText(R.string.live_view_title).toString() + " : " + owner.activity.deviceRecord.nickName);
		}
		owner.activity.camera.startShow(owner.activity.channel, true, owner.activity.useMediaCodec,true);
		if (owner.activity.isListening) {
			owner.activity.camera.startListening(owner.activity.channel, false);
		}
		if (owner.activity.isSpeaking) {
			owner.activity.camera.startSpeaking(owner.activity.channel);
		}

		// Attaches the view chosen by useMediaCodec to the camera at the new channel, using the
		// camera's dither setting and a 3x zoom limit.
		if (owner.activity.useMediaCodec) {
			owner.activity.monitorView.enableDither(owner.activity.camera.mEnableDither);
			owner.activity.monitorView.attachCamera(owner.activity.camera, owner.activity.channel);
			owner.activity.monitorView.setMaxZoom(3.0f);
		} else {
			owner.activity.mediaCodecMonitor.enableDither(owner.activity.camera.mEnableDither);
			owner.activity.mediaCodecMonitor.attachCamera(owner.activity.camera, owner.activity.channel);
			owner.activity.mediaCodecMonitor.setMaxZoom(3.0f);
		}
		dialog.dismiss();
	}
}
