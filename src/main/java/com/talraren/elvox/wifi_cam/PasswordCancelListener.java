/*
 * Cancel button of the change-password dialog. The button sits in the inflated layout rather than
 * being a dialog button, so it must dismiss the dialog itself; nothing typed is sent.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.View;

class PasswordCancelListener implements View.OnClickListener {

    final PasswordDialogClickListener owner;
    private final AlertDialog dialog;

    PasswordCancelListener(PasswordDialogClickListener owner, AlertDialog dialog)
    {
        this.owner = owner;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
