/*
 * Holds one row of the event list, and each item gets its own random UUID as its string id. There
 * are two ways to build an item. The STimeDay constructor derives displayTime and timestamp from
 * the device time. The string constructor takes a ready-made display time and leaves time null and
 * timestamp at 0, so EventTimeComparator sorts such items after all dated ones.
 */
package com.talraren.elvox.wifi_cam;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.UUID;

public class EventItem
{
    final EventListActivity activity;
    private UUID uuid;
    public int channel;
    public int eventType;
    public String displayTime;
    public AVIOCTRLDEFs.STimeDay time;
    public long timestamp;
    public String sensorType;
    public String extra;

    /**
     * This constructor leaves sensorType null. EventListAdapter then fails to parse it and shows
     * the raw value instead of a sensor label.
     */
    public EventItem(EventListActivity activity, int channel, AVIOCTRLDEFs.STimeDay time, int type)
    {
        this.activity = activity;
        this.uuid = UUID.randomUUID();
        this.channel = channel;
        this.time = time;
        this.displayTime = EventListActivity.formatTime(time.getTimeInMillis(), false);
        this.timestamp = time.getTimeInMillis();
        this.eventType = type;
    }

    public EventItem(EventListActivity activity, int channel, String time, int type, String ext, String sensor)
    {
        this.activity = activity;
        this.uuid = UUID.randomUUID();
        this.channel = channel;
        this.displayTime = time;
        this.eventType = type;
        this.extra = ext;
        this.sensorType = sensor;
    }

    public String getUuid()
    {
        return this.uuid.toString();
    }
}
