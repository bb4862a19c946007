/*
 * Sets the start time of day on startCalendar, keeping its date, and shows it on the start button;
 * the start is always accepted. If the new start falls after endCalendar, the end is moved to the
 * same instant, so the end is not left before the start.
 */
package com.talraren.elvox.wifi_cam;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

//搜索事件开始时间监听
class SearchEventStartTimeListener implements TimePickerDialog.OnTimeSetListener{
	SearchEventStartTimeListener(SearchEventActivity activity,Button startTimeButton,SimpleDateFormat timeTextFormat,Button endTimeButton) {
		this.activity=activity;
		this.startTimeButton=startTimeButton;
		this.timeTextFormat=timeTextFormat;
		this.endTimeButton=endTimeButton;
	}
	
	final SearchEventActivity activity;
	@Override
	public void onTimeSet(final TimePicker timePicker, final int hour, final int minute) {
		//根据时间选择器中的时间实例化日历对象
		activity.startCalendar.set(activity.startCalendar.get(Calendar.YEAR), activity.startCalendar.get(Calendar.MONTH), activity.startCalendar.get(Calendar.DAY_OF_MONTH),hour , minute);
		startTimeButton.setText(timeTextFormat.format(activity.startCalendar.getTime()));
		// Example: end 10 May 12:00 and a new start of 13:15 that day; the end becomes 13:15 too
		// and its button is refreshed.
		if(activity.startCalendar.after(activity.endCalendar)){
			activity.endCalendar.setTimeInMillis(activity.startCalendar.getTimeInMillis());
			endTimeButton.setText(timeTextFormat.format(activity.endCalendar.getTime()));
		}
	}
	private final Button startTimeButton;
	private final Button endTimeButton;
	private final SimpleDateFormat timeTextFormat;
}
