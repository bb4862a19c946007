/*
 * Dialog button listener whose click adds nothing to the dialog's own dismissal. It receives its
 * FormatStorageClickListener owner in the constructor.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {

    final FormatStorageClickListener owner;

    NoopDialogListener(FormatStorageClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
