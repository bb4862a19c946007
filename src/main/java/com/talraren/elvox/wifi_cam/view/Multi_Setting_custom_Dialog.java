/*
 * Builds the slot's action dialog from its layout and passes each button tap to one listener,
 * tagged with the slot index given at construction. The listener must be set before any tap, since
 * onClick calls it without a null check.
 */
package com.talraren.elvox.wifi_cam.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.talraren.elvox.wifi_cam.R;

/**
 * The settings of one multi-view slot: remove it, its camera's events, photos and settings, or
 * another camera for the slot. Events and settings need the camera online.
 */
public class Multi_Setting_custom_Dialog extends Dialog implements View.OnClickListener {

	/**
	 * Each button method gets the dismissed dialog and the slot index; cancel_click gets only the
	 * dialog.
	 */
	public interface On_Dialog_button_click_Listener {
		void btn_delete_click(DialogInterface dialog, int monitorIndex);

		void btn_event_click(DialogInterface dialog, int monitorIndex);

		void btn_photo_click(DialogInterface dialog, int monitorIndex);

		void btn_set_click(DialogInterface dialog, int monitorIndex);

		void btn_changech_click(DialogInterface dialog, int monitorIndex);

		void cancel_click(DialogInterface dialog);
	}

	private final int monitorIndex;
	/**
	 * Captured when the dialog is made; the buttons are not updated if the camera's state changes
	 * while the dialog shows.
	 */
	private final boolean online;
	private On_Dialog_button_click_Listener listener;

	public Multi_Setting_custom_Dialog(Context context, int monitorIndex, boolean online) {
		super(context, R.style.custom_progress_style);
		this.monitorIndex = monitorIndex;
		this.online = online;
	}

	public void set_button_click_Listener(On_Dialog_button_click_Listener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_setting_dialog);
		findViewById(R.id.multi_setting_delete).setOnClickListener(this);
		findViewById(R.id.multi_setting_event).setOnClickListener(this);
		findViewById(R.id.multi_setting_photo).setOnClickListener(this);
		findViewById(R.id.multi_setting_set).setOnClickListener(this);
		findViewById(R.id.multi_setting_changech).setOnClickListener(this);
		findViewById(R.id.multi_setting_cancel).setOnClickListener(this);
		// Disabled buttons take no taps, so while offline a tap on event or settings reaches no
		// callback. Delete, photo, change and cancel stay usable.
		findViewById(R.id.multi_setting_event).setEnabled(online);
		findViewById(R.id.multi_setting_set).setEnabled(online);
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so the dialog is already closed when the listener runs, whatever that
		// listener opens next.
		dismiss();
		switch (v.getId()) {
		case R.id.multi_setting_delete:
			listener.btn_delete_click(this, monitorIndex);
			break;
		case R.id.multi_setting_event:
			listener.btn_event_click(this, monitorIndex);
			break;
		case R.id.multi_setting_photo:
			listener.btn_photo_click(this, monitorIndex);
			break;
		case R.id.multi_setting_set:
			listener.btn_set_click(this, monitorIndex);
			break;
		case R.id.multi_setting_changech:
			listener.btn_changech_click(this, monitorIndex);
			break;
		// Any other view, in practice the cancel button, counts as cancel.
		default:
			listener.cancel_click(this);
			break;
		}
	}
}
