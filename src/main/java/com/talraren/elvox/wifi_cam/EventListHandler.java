/*
 * Applies device and cloud messages to EventListActivity's shared state: the events list, the
 * loading flag, the two footers, loadingDialog and the adapter. Messages 3, 4, 5, 6 and 8 reset
 * the list into a loading state. Message 2 on session channel 0 removes the loading footer. The
 * list-event response parses binary event records, sorts them newest first and ends loading when
 * the device marks the last batch. Every message is ignored once the activity is destroyed.
 */
package com.talraren.elvox.wifi_cam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.talraren.elvox.wifi_cam.util.LogUtil;

import java.util.Collections;
import java.util.List;

class EventListHandler extends Handler {
        final EventListActivity activity;

        EventListHandler(EventListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Stops any view or list changes after the activity has been torn down.
            if (this.activity.destroyed) {
                return;
            }

            Bundle bData = msg.getData();
            byte[] buf = bData.getByteArray("data");
            // Bundle.getInt returns 0 when the key is missing, so messages without a channel are
            // treated as channel 0.
            int sessionChannel = bData.getInt("sessionChannel");
            switch (msg.what) {
                case 2:
                    if (sessionChannel == 0) {
                        this.activity.eventList.removeFooterView(this.activity.loadingFooter);
                        this.activity.adapter.notifyDataSetChanged();
                    }
                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                    // No footer means no load is in progress, so the list is cleared only once.
                    // Repeated messages while loading leave the events in place. The adapter is
                    // set again so the list picks up the loading footer.
                    if (this.activity.eventList.getFooterViewsCount() == 0) {
                        this.activity.events.clear();
                        this.activity.eventList.addFooterView(this.activity.loadingFooter);
                        this.activity.eventList.setAdapter(this.activity.adapter);
                    }
                    break;

                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP:
                    LogUtil.logD(this.activity, "IOTYPE_USER_IPCAM_LISTEVENT_RESP 响应");

                    // Responses are used only while loading is true and only if they have at least
                    // a 12-byte header. Byte 9 of the header is the end flag and byte 10 is the
                    // record count.
                    if ((buf.length >= 12) && (this.activity.loading)) {
                        byte isEnded = buf[9];
                        // A Java byte is signed, so a count byte of 0x80 or more reads as negative
                        // and no records are read.
                        byte eventCount = buf[10];
                        if (eventCount > 0) {
                            int evStructSize = AVIOCTRLDEFs.SAvEvent.getTotalSize();
                            for (int i = 0; i < eventCount; i++) {
                                // Record i starts at 12 + i*size, and its first 10 bytes are read:
                                // 8 time bytes, then type, then state. With a record size of 12,
                                // record 2 starts at 36 and needs 46 bytes in the buffer. Parsing
                                // stops at the first record that does not fit.
                                if (12 + i * evStructSize + 10 > buf.length) {
                                    break;
                                }
                                byte[] evStartTime = new byte[8];
                                System.arraycopy(buf, 12 + i * evStructSize, evStartTime, 0, 8);
                                AVIOCTRLDEFs.STimeDay evTime = new AVIOCTRLDEFs.STimeDay(evStartTime);
                                byte evType = buf[(12 + i * evStructSize + 8)];
                                byte evState = buf[(12 + i * evStructSize + 9)];
                                // In cloud mode the parsed records are dropped, but the sort and
                                // refresh below still run. evType is passed as the item's channel
                                // and evState as its eventType.
                                if (!this.activity.cloudMode)
                                    this.activity.events.add(new EventItem(this.activity, evType, evTime, evState));
                            }
                            EventTimeComparator comparator = new EventTimeComparator();
                            // The whole list is sorted after each batch, so records from several
                            // responses end up merged by time, newest first.
                            Collections.sort(this.activity.events, comparator);
                            this.activity.adapter.notifyDataSetChanged();
                        }
                        // An end flag of 1 ends loading. Any other value keeps loading true and
                        // waits for more responses.
                        if (isEnded == 1) {
                            this.activity.loading = false;
                            if (this.activity.loadingDialog.isShowing()) {
                                this.activity.loadingDialog.dismiss();
                            }
                            this.activity.eventList.removeFooterView(this.activity.endFooter);

                            if (this.activity.events.size() == 0) {
                                Toast.makeText(this.activity, this.activity.getText(R.string.event_list_title_empty), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    break;
                // Puts the cloud rows (msg.obj) into the list and ends loading without the end
                // footer. Message 10001 (no rows) ends loading, adds the end footer and checks for
                // an empty list.
                case 10000:
                    if (this.activity.eventList == null) break;
                    // msg.obj must be a List of EventItem. Its rows are appended as they are,
                    // without clearing or sorting the list.
                    this.activity.events.addAll((List<EventItem>) msg.obj);
                    if (this.activity.loadingDialog.isShowing()) {
                        this.activity.loadingDialog.dismiss();
                    }
                    this.activity.eventList.removeFooterView(this.activity.endFooter);
                    this.activity.adapter.notifyDataSetChanged();
                    break;
                case 10001:
                    if (this.activity.eventList == null) break;
                    LogUtil.logD(this.activity, "list.size() = " + this.activity.events.size());
                    if (this.activity.events.size() == 0) {
                        Toast.makeText(this.activity, this.activity.getText(R.string.event_list_title_empty), Toast.LENGTH_SHORT).show();
                    }

                    if (this.activity.loadingDialog.isShowing()) {
                        this.activity.loadingDialog.dismiss();
                    }

                    // The end footer is added on each 10001 message.
                    this.activity.eventList.addFooterView(this.activity.endFooter);
                    this.activity.adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    }
