/*
 * A click opens a confirm dialog. Only its positive button reaches ClearListListener, and the
 * negative button goes to MainDismissListener, so the list is cleared only after a second tap.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.View;

/**
 * The clear button: asks before ClearListListener empties the device list.
 */
class ClearListClickListener implements View.OnClickListener {

	final MainActivity activity;

	ClearListClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setMessage(R.string.clear_list_confirm)
				.setPositiveButton(R.string.confirm, new ClearListListener(activity))
				.setNegativeButton(R.string.cancel, new MainDismissListener(activity)).show();
	}
}
