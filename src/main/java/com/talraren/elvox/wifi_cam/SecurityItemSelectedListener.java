/*
 * Copies the spinner's selected position into activity.selectedPosition, which SaveClickListener
 * turns into a security code on save. If nothing is selected, the previous value stays.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;
import android.widget.AdapterView;

class SecurityItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
        final EditDeviceSecurityActivity activity;

        SecurityItemSelectedListener(EditDeviceSecurityActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
        {
            activity.selectedPosition = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
