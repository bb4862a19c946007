package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Picks the range and the filter of an event search. Returns to EventListActivity (request 1)
 * start_time and stop_time (UTC milliseconds), event_type (the camera's event type, 0 = all) and
 * type (the cloud list's filter: -1 = every sensor, else a sensor code).
 */
public class SearchEventActivity extends Activity implements View.OnClickListener {

	/** Cloud filters in the order of the sensor spinner's entries. */
	private static final int[] SENSOR_FILTERS = {-1, 2, 6, 7, 8, 9, 10};

	List<SearchEventItem> events = new ArrayList<SearchEventItem>();

	Calendar startCalendar = Calendar.getInstance();

	Calendar endCalendar = Calendar.getInstance();

	private Spinner sensorSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_event);
		setTitle(R.string.search_event_title);

		// The range starts as the default list's: the last 12 hours
		startCalendar.add(Calendar.MINUTE, -720);
		// The buttons show local time. The extras come from getTimeInMillis, which is UTC whatever
		// the zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

		Button startDate = (Button) findViewById(R.id.search_start_date);
		Button startTime = (Button) findViewById(R.id.search_start_time);
		Button endDate = (Button) findViewById(R.id.search_end_date);
		Button endTime = (Button) findViewById(R.id.search_end_time);
		startDate.setText(dateFormat.format(startCalendar.getTime()));
		startTime.setText(timeFormat.format(startCalendar.getTime()));
		endDate.setText(dateFormat.format(endCalendar.getTime()));
		endTime.setText(timeFormat.format(endCalendar.getTime()));

		startDate.setOnClickListener(new StartDatePickerClickListener(this, new SearchEventStartDateListener(this, startDate, dateFormat, endDate, endTime, timeFormat)));
		startTime.setOnClickListener(new TimePickerClickListener(this, new SearchEventStartTimeListener(this, startTime, timeFormat, endTime)));
		endDate.setOnClickListener(new EndDatePickerClickListener(this, new SearchEventEndDateListener(this, endDate, dateFormat)));
		endTime.setOnClickListener(new TimePickerClickListener(this, new SearchEventEndTimeListener(this, endTime, timeFormat)));

		sensorSpinner = (Spinner) findViewById(R.id.search_sensor);
		findViewById(R.id.search_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("start_time", startCalendar.getTimeInMillis());
		intent.putExtra("stop_time", endCalendar.getTimeInMillis());
		// Always 0, so the camera search covers every event type.
		intent.putExtra("event_type", 0);
		// The spinner position indexes SENSOR_FILTERS, so the spinner needs exactly these seven
		// entries in this order. A position outside the array, including -1 when nothing is
		// selected, throws.
		intent.putExtra("type", SENSOR_FILTERS[sensorSpinner.getSelectedItemPosition()]);
		setResult(RESULT_OK, intent);
		finish();
	}
}
