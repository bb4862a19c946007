/*
 * Opens a date picker over the search screen, preset to today's date rather than the current end
 * date. The chosen date goes to the end-date listener passed in, which decides whether to accept
 * it.
 */
package com.talraren.elvox.wifi_cam;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

//结束日期选择器的事件监听
class EndDatePickerClickListener implements View.OnClickListener{
	EndDatePickerClickListener(SearchEventActivity activity,DatePickerDialog.OnDateSetListener endDateListener) {
		this.activity=activity;
		this.endDateListener=endDateListener;
	}
	final SearchEventActivity activity;
	@Override
	public void onClick(View view) {
		//创建日历对象
		Calendar calender=Calendar.getInstance();
		//实例化日期对话框
		new DatePickerDialog(activity, endDateListener, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH)).show();
		
	}
	private final DatePickerDialog.OnDateSetListener endDateListener;
}
