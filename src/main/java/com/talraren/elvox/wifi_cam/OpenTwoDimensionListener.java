/*
 * Passes the edit screen's own launch extras on unchanged to TowDimenstionActivity. It uses
 * startActivity, so no result comes back to the edit screen.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenTwoDimensionListener
        implements View.OnClickListener {
    final EditDeviceActivity activity;

    OpenTwoDimensionListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle deviceInfo = this.activity.getIntent().getExtras();
        Intent intent = new Intent(this.activity, TowDimenstionActivity.class);
        intent.putExtras(deviceInfo);
        this.activity.startActivity(intent);
    }
}
