/*
 * Forwards a tap on a ClickControlledSpinner to the alarm settings activity as empty message 0 on
 * its updateHandler, where the tap is handled.
 */
package com.talraren.elvox.wifi_cam;

import com.talraren.elvox.wifi_cam.view.ClickControlledSpinner;

class SpinnerClickMessageListener
implements ClickControlledSpinner.OnClickMyListener {
    final AlarmSettingActivity activity;

    SpinnerClickMessageListener(AlarmSettingActivity alarmSettingActivity) {
        this.activity = alarmSettingActivity;
    }

    @Override
    public void onClick() {
        this.activity.updateHandler.sendEmptyMessage(0);
    }
}
