/*
 * Keeps a humidity selection from rising above the value shown in maxHumiditySpinner, comparing
 * numbers parsed by parseHumidityText.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class UpperBoundSpinnerListener
implements AdapterView.OnItemSelectedListener {
    final AlarmSettingActivity activity;

    UpperBoundSpinnerListener(AlarmSettingActivity alarmSettingActivity) {
        this.activity = alarmSettingActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int maxValue = this.activity.parseHumidityText(this.activity.maxHumiditySpinner.getItemAtPosition(this.activity.maxHumiditySpinner.getSelectedItemPosition()).toString());
        // Compares the spinner that fired with maxHumiditySpinner's current value. A larger value
        // shows a toast and moves minHumiditySpinner to the position just before the maximum's, so
        // a maximum at index 5 gives index 4.
        if (this.activity.parseHumidityText(adapterView.getItemAtPosition(position).toString()) > maxValue) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.hum_min_above_max), Toast.LENGTH_SHORT).show();
            this.activity.minHumiditySpinner.setSelection(-1 + this.activity.maxHumiditySpinner.getSelectedItemPosition());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
