/*
 * Opens a confirmation alert on each click. OK hands control to FormatStorageConfirmListener,
 * which reaches the camera through this listener's activity field, and Cancel gets
 * NoopDialogListener, so nothing goes to the camera until OK is pressed.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.View;

class FormatStorageClickListener implements View.OnClickListener {

	/**
	 * Parent activity
	 */
	final AdvancedSettingActivity activity;

	/**
	 * Constructor
	 */
	FormatStorageClickListener(AdvancedSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		new AlertDialog.Builder(activity)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(activity.getText(R.string.wifi_image))
		.setMessage(activity.getText(R.string.format_sd_card))
		.setPositiveButton(activity.getText(R.string.ok),
				new FormatStorageConfirmListener(this))
				.setNegativeButton(activity.getText(R.string.cancel),
						new NoopDialogListener(this))
						.show();
		}
}
