/*
 * Confirm button of the reset confirmation dialog. It reaches the camera through the owning
 * ConfirmClickListener's activity and sends IO control 32772.
 */
package com.talraren.elvox.wifi_cam;

import android.content.DialogInterface;

class ConfirmPositiveListener implements DialogInterface.OnClickListener {

    final ConfirmClickListener confirmClickListener;

    ConfirmPositiveListener(ConfirmClickListener confirmClickListener)
    {
        this.confirmClickListener = confirmClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The payload is the integer 0, encoded by IOCtrlPayloads.fromInt; the first argument is
        // 0.
        confirmClickListener.activity.camera.sendIOCtrl(0, 32772, IOCtrlPayloads.fromInt(0));
    }
}
