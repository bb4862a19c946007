/*
 * Opens a time picker preset to the current hour and minute, with the false flag selecting 12-hour
 * display. The picked time goes to whichever listener this was built with, and that listener
 * decides what the time changes.
 */
package com.talraren.elvox.wifi_cam;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

//时间选择器的按钮事件
class TimePickerClickListener implements View.OnClickListener{
	TimePickerClickListener(SearchEventActivity activity,TimePickerDialog.OnTimeSetListener listener) {
		this.activity=activity;
		this.listener=listener;
	}
	
	final SearchEventActivity activity;
	
	@Override
	public void onClick(View view) {
		Calendar calendar=Calendar.getInstance();
		//实例化时间选择器对话框
		new TimePickerDialog(activity, listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
	}
	private final TimePickerDialog.OnTimeSetListener listener;
}
