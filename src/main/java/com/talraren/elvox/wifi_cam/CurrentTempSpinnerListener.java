/*
 * Reacts to the current-temperature spinner by reloading the temperature spinners and recording
 * positions in AlarmSettingActivity's static fields, which the rest of the screen shares.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;
import android.widget.AdapterView;

import com.talraren.elvox.wifi_cam.util.LogUtil;

class CurrentTempSpinnerListener
implements AdapterView.OnItemSelectedListener {
    int selectionCount;
    final AlarmSettingActivity activity;

    CurrentTempSpinnerListener(AlarmSettingActivity alarmSettingActivity) {
        this.activity = alarmSettingActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        AlarmSettingActivity.selectedPosition = position;
        // Position 0 loads the spinners from preferences and 1 loads the defaults; any other
        // position only updates the statics and the count.
        switch (position) {
            case 0: {
                this.activity.initTemperatureSpinnersFromPrefs();
                break;
            }
            case 1: {
                this.activity.initDefaultTemperatureSpinners();
                break;
            }
        }
        ++this.selectionCount;
        // selectionCount is never reset, so reservedPosition keeps only the position from this
        // listener's first call.
        if (this.selectionCount == 1) {
            AlarmSettingActivity.reservedPosition = position;
        }
        LogUtil.logD(this.activity, "isOneCurTP = " + AlarmSettingActivity.reservedPosition + ";count = " + this.selectionCount);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
