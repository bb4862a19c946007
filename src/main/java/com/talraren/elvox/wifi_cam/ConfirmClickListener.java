/*
 * Click listener that asks for confirmation before a reset. It builds an alert dialog with the
 * reset title and message. Confirm goes to ConfirmPositiveListener, which sends the request to the
 * camera; Cancel goes to ConfirmNegativeListener, which does nothing.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final AdvancedSettingActivity activity;

    ConfirmClickListener(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this.activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(this.activity.getText(R.string.wifi_reset))
                .setMessage(this.activity.getText(R.string.confirm_reset))
                .setPositiveButton(this.activity.getText(R.string.dialog_confirm),
                        new ConfirmPositiveListener(this))
                .setNegativeButton(this.activity.getText(R.string.dialog_cancel),
                        new ConfirmNegativeListener(this));
        ad.show();
    }
}
