/*
 * Click listener that calls setSettingEnabled(false) on the activity; EnableClickListener does the
 * same with true.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class DisableClickListener implements View.OnClickListener {

    final AdvancedSettingActivity activity;

    DisableClickListener(AdvancedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.setSettingEnabled(false);
    }
}
