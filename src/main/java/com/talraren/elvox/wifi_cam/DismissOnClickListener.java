/*
 * Closes the AlertDialog given at construction when the view carrying this listener is clicked, so
 * a custom button inside a dialog can dismiss it.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.View;

class DismissOnClickListener implements View.OnClickListener {

    /**
     * Dialog owner
     */
    final DialogOwner owner;
    
    /**
     * The dialog which will be dismissed
     */
    private final AlertDialog dialog;

    /**
     * Constructor
     */
    DismissOnClickListener(DialogOwner owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
