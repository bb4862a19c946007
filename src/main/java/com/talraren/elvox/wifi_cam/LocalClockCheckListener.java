/*
 * Stores the local-clock switch state as the string "true" or "false" under switch_Local_clock in
 * the private Preference settings, and commit writes it synchronously.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

//同步电脑时间按钮点击监听
class LocalClockCheckListener implements CompoundButton.OnCheckedChangeListener {
    LocalClockCheckListener(TimeZoneActivity activity) {
    	this.activity=activity;
    }
    final TimeZoneActivity activity;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	SharedPreferences sSettings = activity.getSharedPreferences("Preference",Context.MODE_PRIVATE);
        if (isChecked) {
        	 // Turning the local clock on turns the NTP switch off first, so the two settings are
        	 // not both left on from this side.
        	 activity.ntpEnableSwitch.setChecked(false);
            sSettings.edit().putString("switch_Local_clock", "true").commit();
        } else {
            sSettings.edit().putString("switch_Local_clock", "false").commit();
        }
    }
}
