/*
 * Checks a new minimum temperature against the maximum, stores the chosen position in shared
 * preferences and records this listener's second selection in a static field.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talraren.elvox.wifi_cam.util.LogUtil;

class MinTempSpinnerListener
implements AdapterView.OnItemSelectedListener {
    int selectionCount;
    final AlarmSettingActivity activity;

    MinTempSpinnerListener(AlarmSettingActivity alarmSettingActivity) {
        this.activity = alarmSettingActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        float maxTemp = this.activity.parseCelsiusText(this.activity.maxTempSpinner.getItemAtPosition(this.activity.maxTempSpinner.getSelectedItemPosition()).toString());
        // Values are compared after parseCelsiusText, but the correction works by position: with
        // the maximum at index 6, a higher minimum makes the spinner jump to index 5.
        if (this.activity.parseCelsiusText(adapterView.getItemAtPosition(position).toString()) > maxTemp) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.temp_min_above_max), Toast.LENGTH_SHORT).show();
            this.activity.minTempSpinner.setSelection(-1 + this.activity.maxTempSpinner.getSelectedItemPosition());
        }
        // Writes the position passed to this call, even one the check above rejected. commit()
        // finishes the write before returning.
        this.activity.getSharedPreferences("minTResultPreferences", Context.MODE_PRIVATE).edit().putInt("minTResultPosition", position).commit();
        ++this.selectionCount;
        // The count is never reset, so minTempPosition is set only on this listener's second call,
        // and later calls leave it alone.
        if (this.selectionCount == 2) {
            AlarmSettingActivity.minTempPosition = position;
        }
        LogUtil.logD(this.activity, "isOneMinTP = " + AlarmSettingActivity.minTempPosition + ";count = " + this.selectionCount);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
