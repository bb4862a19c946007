/*
 * Accepts a date picked for the end of the search range. The new date, with the current end hour
 * and minute and zero seconds, must not be before startCalendar. If it passes, endCalendar and the
 * date button's text are updated.
 */
package com.talraren.elvox.wifi_cam;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

//搜索事件结束日期时间监听
class SearchEventEndDateListener implements DatePickerDialog.OnDateSetListener{
	SearchEventEndDateListener(SearchEventActivity activity,Button date,SimpleDateFormat dateTextFormat) {
		this.activity=activity;
		this.date=date;
		this.dateTextFormat=dateTextFormat;
	}
	final SearchEventActivity activity;
	
	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		//根据日期选择器中的时间实例化日历对象
		Calendar endDate=Calendar.getInstance();
		endDate.set(year, month, day, activity.endCalendar.get(Calendar.HOUR_OF_DAY), activity.endCalendar.get(Calendar.MINUTE), 0);
		// A rejected date changes nothing and shows no message. Example: start 10 May 09:00 and
		// end time 08:00; picking 10 May gives 10 May 08:00, which is before the start, so it is
		// ignored.
		if(endDate.after(activity.startCalendar)||endDate.equals(activity.startCalendar)){
				activity.endCalendar.set(year, month, day,activity.endCalendar.get(Calendar.HOUR_OF_DAY), activity.endCalendar.get(Calendar.MINUTE), 0);
				date.setText(dateTextFormat.format(activity.endCalendar.getTime()));
		}
	}
	private final Button date;
	private final SimpleDateFormat dateTextFormat;
}
