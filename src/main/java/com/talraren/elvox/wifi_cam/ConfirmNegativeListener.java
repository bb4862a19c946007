/*
 * Cancel button of the reset confirmation dialog. It sends nothing; the dialog closes through
 * AlertDialog's standard button handling.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class ConfirmNegativeListener implements DialogInterface.OnClickListener {

    final ConfirmClickListener confirmClickListener;

    ConfirmNegativeListener(ConfirmClickListener confirmClickListener)
    {
        this.confirmClickListener = confirmClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing
    }
}
