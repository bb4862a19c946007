package com.talraren.elvox.wifi_cam;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens a cloud event: its images are shown by Alarm_Webdav_activity, which returns the row's
 * event_uuid for request 0 so the row is marked read. Camera rows carry no link and open nothing.
 */
class EventItemClickListener implements AdapterView.OnItemClickListener
{
    final EventListActivity activity;

    EventItemClickListener(EventListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The header and the footers have no EventItem behind them
        Object row = parent.getItemAtPosition(position);
        // extra holds the event link; rows without one open nothing, and the instanceof test also
        // skips header and footers.
        if (!(row instanceof EventItem) || ((EventItem) row).extra == null) {
            return;
        }
        EventItem item = (EventItem) row;
        Intent intent = new Intent(activity, Alarm_Webdav_activity.class);
        // The viewer hands this uuid back in its result; it names the row to mark read.
        intent.putExtra("event_uuid", item.getUuid());
        intent.putExtra("event_link", item.extra);
        intent.putExtra("dev_uid", activity.devUid);
        activity.startActivityForResult(intent, 0);
    }
}
