/*
 * Keeps a humidity selection from falling below the value shown in minHumiditySpinner, comparing
 * numbers parsed by parseHumidityText.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class LowerBoundSpinnerListener
implements AdapterView.OnItemSelectedListener {
    final AlarmSettingActivity activity;

    LowerBoundSpinnerListener(AlarmSettingActivity alarmSettingActivity) {
        this.activity = alarmSettingActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int minValue = this.activity.parseHumidityText(this.activity.minHumiditySpinner.getItemAtPosition(this.activity.minHumiditySpinner.getSelectedItemPosition()).toString());
        // Compares the spinner that fired with minHumiditySpinner's current value. A smaller value
        // shows a toast and moves maxHumiditySpinner to the position just after the minimum's, so
        // a minimum at index 2 gives index 3.
        if (this.activity.parseHumidityText(adapterView.getItemAtPosition(position).toString()) < minValue) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.hum_max_below_min), Toast.LENGTH_SHORT).show();
            this.activity.maxHumiditySpinner.setSelection(1 + this.activity.minHumiditySpinner.getSelectedItemPosition());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
