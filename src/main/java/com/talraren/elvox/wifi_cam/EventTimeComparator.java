/*
 * Orders EventItem objects by timestamp, largest first. Each argument is cast, so any other type
 * throws ClassCastException.
 */
package com.talraren.elvox.wifi_cam;

import java.util.Comparator;

public class EventTimeComparator
        implements Comparator<Object> {
    @Override
    public int compare(Object lhs, Object rhs) {
        EventItem e1 = (EventItem) lhs;
        EventItem e2 = (EventItem) rhs;

        // newest first
        return e1.timestamp < e2.timestamp ? 1 : e1.timestamp > e2.timestamp ? -1 : 0;
    }
}
