/*
 * Cancel button of the change-password layout: it closes the dialog without saving. It is a view
 * listener because the button sits in the inflated layout.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	private final AlertDialog dialog;
	final PasswordChangeDialogListener parent;

	DismissDialogClickListener( PasswordChangeDialogListener passwordChangeDialogListener, AlertDialog dialog) {
		this.parent=passwordChangeDialogListener;
		this.dialog=dialog;
			}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
