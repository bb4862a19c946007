/*
 * Opens a date picker over the search screen, preset to today's date rather than the current start
 * date. The chosen date goes to the start-date listener given at construction, which decides what
 * changes.
 */
package com.talraren.elvox.wifi_cam;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

//开始日期选择器的事件监听
class StartDatePickerClickListener implements View.OnClickListener{
	StartDatePickerClickListener(SearchEventActivity activity,DatePickerDialog.OnDateSetListener startDateListener) {
		this.activity=activity;
		this.startDateListener=startDateListener;
	}
	final SearchEventActivity activity;
	@Override
	public void onClick(View view) {
		//创建日历对象
	    Calendar calender=Calendar.getInstance();
	    //实例化日期对话框并监听
	    new DatePickerDialog(activity, startDateListener, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH)).show();	    
	}
	private final DatePickerDialog.OnDateSetListener startDateListener;
}
