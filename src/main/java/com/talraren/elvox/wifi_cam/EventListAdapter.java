/*
 * Turns the activity's shared events list into list rows. getCount and getItem read that list
 * live, so any code that changes the list must call notifyDataSetChanged afterwards. getView
 * reuses recycled rows through an EventViewHolder stored as the view's tag. It fills in the title
 * and time, maps the sensor code to a label with getSensorName, and decides whether playback shows
 * based on the camera, the item's type and the sensor code.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talraren.elvox.wifi_cam.util.LogUtil;

public class EventListAdapter extends BaseAdapter
{
    final EventListActivity activity;
    private LayoutInflater inflater;

    public EventListAdapter(EventListActivity activity, Context context)
    {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return this.activity.events.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.activity.events.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so it changes whenever the list is re-sorted or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        EventItem ei = (EventItem)getItem(position);
        EventViewHolder ev;
        // A new row is inflated and its views are looked up only once. After that, recycled rows
        // get the cached holder back from the tag.
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.list_item_event, null);
            ev = new EventViewHolder(this);
            ev.titleView = ((TextView)convertView.findViewById(R.id.titleView));
            ev.timeView = ((TextView)convertView.findViewById(R.id.timeView));
            ev.sensorView = ((TextView)convertView.findViewById(R.id.sensorView));
            ev.playbackContainer = ((FrameLayout)convertView.findViewById(R.id.playbackContainer));
            convertView.setTag(ev);
        }
        else
        {
            ev = (EventViewHolder)convertView.getTag();
        }
        // The title is always reset first because a recycled row may still carry the fallback
        // title set in the catch block below.
        ev.titleView.setText(this.activity.getText(R.string.device_motion_detection).toString());
        ev.timeView.setText(ei.displayTime);
        LogUtil.logD(this.activity, "evt.Sensor = " + ei.sensorType);
        try {
            // A non-numeric or null sensorType makes Integer.valueOf throw NumberFormatException.
            // The catch then shows the raw code and uses the generic motion title instead.
            String devSensor = getSensorName(ei.sensorType);
            LogUtil.logD(this.activity, "devSensor = " + devSensor);
            ev.sensorView.setText(devSensor);
        } catch (NumberFormatException nfe) {
            Log.e("EventListActivity", "getSensorInfo() NumberFormatException");
            ev.sensorView.setText(ei.sensorType);
            ev.titleView.setText(this.activity.getText(R.string.motion_detection).toString());
        }
        if ((ev.playbackContainer != null) && (this.activity.camera != null)) {

            // Playback shows only if channel 0 supports it and the event type is not 2.
            ev.playbackContainer.setVisibility((this.activity.camera.getPlaybackSupported(0)) & (ei.eventType != 2) ? View.VISIBLE : View.GONE);
        }

        ev.titleView.setTypeface(null, Typeface.NORMAL);
        // setTextColor takes an ARGB int; -6710887 is 0xFF999999, an opaque grey.
        ev.titleView.setTextColor(-6710887);

        // This check runs after the visibility check above and overrides it. In cloud mode, sensor
        // codes 6 to 10 always hide playback.
        if ((this.activity.cloudMode) 
        && ((ei.sensorType
          .equalsIgnoreCase("6")) || (ei.sensorType
          .equalsIgnoreCase("7")) || (ei.sensorType
          .equalsIgnoreCase("8")) || (ei.sensorType
          .equalsIgnoreCase("9")) || (ei.sensorType
          .equalsIgnoreCase("10")))) {
            ev.playbackContainer
              .setVisibility(View.GONE);
        }return convertView;
    }

    /**
     * Parses the code as a decimal int and picks a string resource. Codes 0 and 3 both give
     * event_alarm_all, and "8" gives device_door. Codes that are not listed, such as 1, 4, 5 or
     * 11, return an empty string.
     */
    private String getSensorName(String sensorName)
    {
        String devName = "";
        int ret = Integer.valueOf(sensorName).intValue();
        switch (ret) {
        case 0:
            devName = this.activity.getResources().getString(
                    R.string.event_alarm_all);
            break;
        case 3:
            devName = this.activity.getResources().getString(
                    R.string.event_alarm_all);
            break;
        case 2:
            devName = this.activity.getResources().getString(
                    R.string.device_camera);
            break;
        case 6:
            devName = this.activity.getResources().getString(
                    R.string.device_gas);
            break;
        case 7:
            devName = this.activity.getResources().getString(
                    R.string.device_smoke);
            break;
        case 8:
            devName = this.activity.getResources().getString(
                    R.string.device_door);
            break;
        case 9:
            devName = this.activity.getResources().getString(
                    R.string.device_pir);
            break;
        case 10:
            devName = this.activity.getResources().getString(
                    R.string.device_switch);
        }

        return devName;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // While the list is empty no row can be clicked, whatever the default would be.
        return this.activity.events.size() != 0 && super.isEnabled(position);
    }
}
