/*
 * Opens QrCodeActivity from the add-device screen with no extras. Because it uses
 * startActivityForResult, the result returns to AddDeviceActivity with request code 0.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.view.View;

class OpenQrCodeListener
    implements View.OnClickListener
{
    final AddDeviceActivity activity;

    OpenQrCodeListener(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent().setClass(this.activity, QrCodeActivity.class);
        this.activity.startActivityForResult(intent, 0);
    }
}
