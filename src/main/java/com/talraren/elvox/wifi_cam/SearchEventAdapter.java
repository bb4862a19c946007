/*
 * Lists recorded events from the activity's events list. Each row shows the channel's display name
 * and the event's start and end times. Row views are recycled through a SearchEventViewHolder kept
 * as the view's tag.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

//搜索事件的适配器
class SearchEventAdapter extends BaseAdapter {
	public SearchEventAdapter(SearchEventActivity activity,Context context) {
		this. activity= activity;
		inflater = LayoutInflater.from(context);
	}
	
	final SearchEventActivity activity;
	@Override
	public int getCount() {
		return  activity.events.size();
	}

	@Override
	public Object getItem(int position) {
		return  activity.events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchEventItem item = (SearchEventItem) getItem(position);
		SearchEventViewHolder h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_event_item, null);
			h = new SearchEventViewHolder(this);
			h.title = (TextView) convertView.findViewById(R.id.ChannelNumberTitle);
			h.startText = (TextView) convertView.findViewById(R.id.StartTimeText);
			h.endText = (TextView) convertView.findViewById(R.id.EndTimeText);
			convertView.setTag(h);
		} else {
			h = (SearchEventViewHolder) convertView.getTag();
		}

		// A null entry leaves a recycled row showing the texts of the item it last held.
		if (item != null) {
			// The GMT zone of these calendars does not change getTime, which returns the same
			// instant; the shown zone comes from the formatter.
			Calendar tempStartCalendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
			Calendar tempEndCalendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
			tempStartCalendar.setTimeInMillis(item.startTime);
			tempEndCalendar.setTimeInMillis(item.endTime);

			// The no-argument SimpleDateFormat uses the default locale's short date and time
			// pattern. Setting the default zone makes local display explicit, so an event at epoch
			// millisecond 0 appears as 1970-01-01 00:00 only on a UTC device.
			SimpleDateFormat formator = new SimpleDateFormat();
			formator.setTimeZone(TimeZone.getDefault());
			h.title.setText(MainActivity.getDisplayName( activity,item.channel, true));
			h.startText.setText(formator.format(tempStartCalendar.getTime()));
			h.endText.setText(formator.format(tempEndCalendar.getTime()));
		}

		return convertView;
	}

	private LayoutInflater inflater;
}
