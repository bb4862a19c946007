/*
 * On click, builds and shows a dialog listing the camera's supported streams; picking a row hands
 * control to StreamItemClickListener, which gets this listener and the dialog.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tutk.IOTC.AVIOCTRLDEFs;

class StreamSelectClickListener implements View.OnClickListener {

	final LiveViewActivity activity;

	StreamSelectClickListener(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		ListView list = new ListView(activity);
		dialog.setView(list);
		dialog.setCanceledOnTouchOutside(true);
		// A dimAmount of 0 leaves the screen behind the dialog undimmed, and touching outside the
		// dialog cancels it.
		dialog.getWindow().getAttributes().dimAmount = 0.0f;

		ArrayAdapter<AVIOCTRLDEFs.SStreamDef> adapter = new ArrayAdapter<AVIOCTRLDEFs.SStreamDef>(activity,
				android.R.layout.simple_list_item_1);
		// Rows appear in the order getSupportedStream returns them, so a row's position is the
		// channel index that StreamItemClickListener switches to.
		AVIOCTRLDEFs.SStreamDef[] streamDefs = activity.camera.getSupportedStream();
		for (AVIOCTRLDEFs.SStreamDef streamDef : streamDefs) {
			adapter.add(streamDef);
		}

		list.setAdapter(adapter);
		list.setOnItemClickListener(new StreamItemClickListener(StreamSelectClickListener.this, dialog));
		dialog.show();			
	}
}
