/*
 * Saves the security edit screen by sending IO control 1096 to the camera on channel 0 and then
 * closing the screen. The request carries the typed name, the activity's deviceId with all
 * whitespace removed, deviceIndex (twice), securityMode and a security code taken from the
 * spinner.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;

import com.tutk.IOTC.AVIOCTRLDEFs;

class SaveClickListener
implements View.OnClickListener
{
 final EditDeviceSecurityActivity activity;

 SaveClickListener(EditDeviceSecurityActivity activity)
 {
     this.activity = activity;
 }

 @Override
 public void onClick(View v)
 {
     int n = 1;
     String name = this.activity.nameText.getText().toString();
     String deviceId = this.activity.deviceIdText.getText().toString().trim();
     // An empty name shows an alert and returns, so nothing is sent and the screen stays open.
     if (name.length() == 0) {
         MainActivity.showAlert(this.activity, this.activity.getText(R.string.alert_title_error), this.activity.getText(R.string.alert_invalid_device_name), this.activity.getText(R.string.ok));
         return;
     }
     // The spinner position becomes a security code: 0 gives 1, 1 gives 3, 2 gives 5 and 3 gives
     // 7. Any other position gives 0. For example, position 2 sends 5.
     int security = n;
     if (0 != this.activity.selectedPosition) {
         if (n == this.activity.selectedPosition) { security = 3; }
         else if (2 == this.activity.selectedPosition) security = 5;
         else if (3 == this.activity.selectedPosition) security = 7; else
             security = 0;
     }

          // Without a camera nothing is sent, but the screen still finishes.
          if (this.activity.camera != null) {
              this.activity.camera.sendIOCtrl(0, 
                                  1096, 
                                  AVIOCTRLDEFs.SMsgAVIoctrlEditNeoDevReq.parseContent(0, this.activity.deviceId.replaceAll("\\s+", ""), name, 
                                  this.activity.deviceIndex, 
                                  0, 
                                  0, 
                                  0, 
                                  this.activity.securityMode, 
                                  this.activity.deviceIndex, security));
          }
          this.activity.finish();
     }
 }
