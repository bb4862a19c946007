/*
 * Reacts to time-zone spinner choices by recording the chosen index. A zone whose zoneLetters
 * entry is "0" turns daylight saving off and hides its switch, layout and status image. Any other
 * zone re-enables the switch and shows them again.
 */
package com.talraren.elvox.wifi_cam;

import android.view.View;
import android.widget.AdapterView;

import java.io.UnsupportedEncodingException;

//时区项选择事件监听
class TimeZoneSpinnerListener implements AdapterView.OnItemSelectedListener{
	TimeZoneSpinnerListener(TimeZoneActivity activity) {
		this.activity=activity;
	}
	
	final TimeZoneActivity activity;
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		activity.selectedZoneIndex = position;
		// A null entry is treated like any other zone and keeps daylight saving available.
		if (activity.zoneLetters[activity.selectedZoneIndex]!=null && "0".equalsIgnoreCase(activity.zoneLetters[activity.selectedZoneIndex])) {
			 activity.summerTimeSwitch.setEnabled(false);
			 activity.daylightFlag = 0;
			 activity.summerTimeSwitch.setChecked(false);
			 activity.timeZoneLayout.setVisibility(View.GONE);
			 activity.statusImageView.setVisibility(View.GONE);
		} else {
			 activity.summerTimeSwitch.setEnabled(true);
			 activity.timeZoneLayout.setVisibility(View.VISIBLE);
			 activity.statusImageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// With nothing selected, each zone code is searched for in the camera's zone string
		// decoded as UTF-8. The last code found becomes selectedZoneIndex, and the spinner itself
		// is not moved.
		for(int i=0;i<activity.zoneCodes.length;i++){
			try {
				String CODE=new String(activity.camera.getTimeZoneString(),0,activity. camera.getTimeZoneString().length,"utf-8");
				int index=CODE.indexOf(activity.zoneCodes[i]);
				if(index!=-1){
					activity.selectedZoneIndex=i;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
