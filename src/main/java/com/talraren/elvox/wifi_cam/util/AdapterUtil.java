package com.talraren.elvox.wifi_cam.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talraren.elvox.wifi_cam.AlarmSettingActivity;

/**
 * Spinner adapters of the alarm settings screen. Each wraps the given array itself, so a caller
 * that rewrites an entry only has to call notifyDataSetChanged.
 */
public class AdapterUtil {

	/** Temperature limits: black text while the temperature alarm is on, grey while it is off. */
	public static class AlarmTemperatureAdapter extends ArrayAdapter<String> {
		public AlarmTemperatureAdapter(String[] items, Context context) {
			super(context, android.R.layout.simple_spinner_item, items);
			setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}

		/**
		 * Read on every getView, so a change of the static flag shows when the spinner redraws,
		 * e.g. after notifyDataSetChanged.
		 */
		boolean alarmOn() {
			return AlarmSettingActivity.tempAlarmEnabled;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			// Only the closed spinner's view is tinted. Dropdown rows come from getDropDownView,
			// which is not overridden, so they keep the default colour.
			view.setTextColor(getContext().getResources().getColor(alarmOn()
					? android.R.color.black : android.R.color.darker_gray));
			return view;
		}
	}

	/** Humidity limits: black text while the humidity alarm is on, grey while it is off. */
	public static class AlarmHumidityAdapter extends AlarmTemperatureAdapter {
		public AlarmHumidityAdapter(String[] items, Context context) {
			super(items, context);
		}

		@Override
		boolean alarmOn() {
			return AlarmSettingActivity.humAlarmEnabled;
		}
	}

	/** The current humidity, one entry the screen rewrites in place. */
	public static class CurrentHumidityAdapter extends ArrayAdapter<String> {
		/**
		 * Same layouts as the alarm adapters, without the tint.
		 */
		public CurrentHumidityAdapter(String[] texts, Context context) {
			super(context, android.R.layout.simple_spinner_item, texts);
			setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
	}
}
