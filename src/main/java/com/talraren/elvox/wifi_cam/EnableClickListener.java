/*
 * Click listener that calls setSettingEnabled(true) on the activity; DisableClickListener passes
 * false instead.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

class EnableClickListener implements View.OnClickListener {

    final AdvancedSettingActivity activity;

    EnableClickListener(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.setSettingEnabled(true);
    }
}
