/*
 * Checks a new maximum temperature against the minimum, stores the chosen position in shared
 * preferences and records this listener's second selection in a static field.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talraren.elvox.wifi_cam.util.LogUtil;

class MaxTempSpinnerListener
implements AdapterView.OnItemSelectedListener {
    int selectionCount;
    final AlarmSettingActivity activity;

    MaxTempSpinnerListener(AlarmSettingActivity alarmSettingActivity) {
        this.activity = alarmSettingActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        float minTemp = this.activity.parseCelsiusText(this.activity.minTempSpinner.getItemAtPosition(this.activity.minTempSpinner.getSelectedItemPosition()).toString());
        // Values are compared after parseCelsiusText, but the correction works by position: with
        // the minimum at index 4, a lower maximum makes the spinner jump to index 5.
        if (this.activity.parseCelsiusText(adapterView.getItemAtPosition(position).toString()) < minTemp) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.temp_max_below_min), Toast.LENGTH_SHORT).show();
            this.activity.maxTempSpinner.setSelection(1 + this.activity.minTempSpinner.getSelectedItemPosition());
        }
        // Writes the position passed to this call, even one the check above rejected. commit()
        // finishes the write before returning.
        this.activity.getSharedPreferences("maxTemPreferences", Context.MODE_PRIVATE).edit().putInt("maxTResultPosition", position).commit();
        ++this.selectionCount;
        // The count is never reset, so maxTempPosition is set only on this listener's second call,
        // and later calls leave it alone.
        if (this.selectionCount == 2) {
            AlarmSettingActivity.maxTempPosition = position;
        }
        LogUtil.logD(this.activity, "isOneMaxTP = " + AlarmSettingActivity.maxTempPosition + ";count = " + this.selectionCount);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
