/*
 * Caches the four views of one inflated event row. It is stored as the row's tag so that recycled
 * rows skip findViewById.
 */
package com.talraren.elvox.wifi_cam;

import android.widget.FrameLayout;
import android.widget.TextView;

final class EventViewHolder
{
    public TextView titleView;
    public TextView timeView;
    public TextView sensorView;
    public FrameLayout playbackContainer;
    final EventListAdapter adapter;

    EventViewHolder(EventListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
