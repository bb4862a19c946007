package com.talraren.elvox.wifi_cam;

import android.view.View;
import android.widget.AdapterView;

/**
 * Records the chosen spinner position. SaveClickListener maps it to a security code on save.
 */
class SecurityItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
        final EditDeviceSecurityActivity activity;

        SecurityItemSelectedListener(EditDeviceSecurityActivity paramEditDeviceActivity) {
            this.activity = paramEditDeviceActivity;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapter, View arg1, int position, long id)
        {
            activity.selectedPosition = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> paramAdapterView) {
        }
    }
