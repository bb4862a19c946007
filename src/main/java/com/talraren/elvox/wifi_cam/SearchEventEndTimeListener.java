/*
 * Applies a picked end time to endCalendar's current date. The time is accepted only if the
 * resulting moment is not before startCalendar, and the end-time button is then updated; otherwise
 * nothing changes.
 */
package com.talraren.elvox.wifi_cam;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

//搜索事件结束时间监听
class SearchEventEndTimeListener implements TimePickerDialog.OnTimeSetListener{
	SearchEventEndTimeListener(SearchEventActivity activity,Button endTimeButton,SimpleDateFormat timeTextFormat) {
		this.activity=activity;
		this.endTimeButton=endTimeButton;
		this.timeTextFormat=timeTextFormat;
	}
	final SearchEventActivity activity;
	
	@Override
	public void onTimeSet(TimePicker timePicker, int hour, int minute) {
		Calendar endTime=Calendar.getInstance();
		//根据时间选择器中的时间实例化日历对象
		endTime.set(activity.endCalendar.get(Calendar.YEAR), activity.endCalendar.get(Calendar.MONTH), activity.endCalendar.get(Calendar.DAY_OF_MONTH), hour, minute,0);
			// The check uses zero seconds. Example: start 10 May 14:30 and end date 10 May;
			// choosing 14:00 gives an earlier moment and is ignored, while 15:00 is kept and
			// shown.
			if(endTime.after(activity.startCalendar)||endTime.equals(activity.startCalendar)){
				activity.endCalendar.set(activity.endCalendar.get(Calendar.YEAR), activity.endCalendar.get(Calendar.MONTH), activity.endCalendar.get(Calendar.DAY_OF_MONTH),hour , minute);
				endTimeButton.setText(timeTextFormat.format(activity.endCalendar.getTime()));
			}
	}
	private final SimpleDateFormat timeTextFormat;
	private final Button endTimeButton;
}
