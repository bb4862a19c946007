/*
 * Date-picker callback for the search start. It writes the picked day into the shared
 * startCalendar, keeping its hour and minute, and redraws the start button. If the new start falls
 * after endCalendar, the end moves to the same instant so the range never runs backwards, and both
 * end buttons are redrawn.
 */
package com.talraren.elvox.wifi_cam;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;

// Start date of the event search: the end moves along when the start passes it
class SearchEventStartDateListener implements DatePickerDialog.OnDateSetListener{
	SearchEventStartDateListener(SearchEventActivity activity,Button date,SimpleDateFormat dateTextFormat,Button endDate,Button endTime,SimpleDateFormat timeTextFormat) {
		this.activity=activity;
		this.date=date;
		this.dateTextFormat=dateTextFormat;
		this.endDate=endDate;
		this.endTime=endTime;
		this.timeTextFormat=timeTextFormat;
	}
	final SearchEventActivity activity;

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		activity.startCalendar.set(year, month, day);
		date.setText(dateTextFormat.format(activity.startCalendar.getTime()));
		// Equal times are not after, so a zero-length range is left as it is.
		if(activity.startCalendar.after(activity.endCalendar)){
			activity.endCalendar.setTimeInMillis(activity.startCalendar.getTimeInMillis());
			endDate.setText(dateTextFormat.format(activity.endCalendar.getTime()));
			endTime.setText(timeTextFormat.format(activity.endCalendar.getTime()));
		}
	}
	private final Button date;
	private final SimpleDateFormat dateTextFormat;
	private final Button endDate;
	private final Button endTime;
	private final SimpleDateFormat timeTextFormat;
}
