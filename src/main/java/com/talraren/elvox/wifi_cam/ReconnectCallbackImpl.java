/*
 * Runs after a reconnect on the event list. It ends the pull-to-refresh, closes the loading dialog
 * and removes the end footer. Then it either shows the loading state again or reloads the events.
 */
package com.talraren.elvox.wifi_cam;

class ReconnectCallbackImpl
    implements ReconnectCallback
{
    final EventListActivity activity;

    ReconnectCallbackImpl(EventListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReconnect()
    {
        this.activity.refreshView.onRefreshComplete();
        if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
            this.activity.loadingDialog.dismiss();
        }
        this.activity.eventList.removeFooterView(this.activity.endFooter);
        // If channel 0 is not connected, the list goes back to its loading state. Otherwise a
        // non-zero startTime or stopTime replays loadEvents with the stored range and types. When
        // both are 0, loadRecentEvents is called instead.
        if ((this.activity.camera == null) || (!this.activity.camera.isChannelConnected(0)))
        {
            // The footer is removed before it is added again so the list never shows two loading
            // footers.
            this.activity.eventList.removeFooterView(this.activity.loadingFooter);
            this.activity.eventList.addFooterView(this.activity.loadingFooter);
            this.activity.eventList.setAdapter(this.activity.adapter);
        } else if ((this.activity.startTime != 0L) || (this.activity.stopTime != 0L))
            this.activity.loadEvents(this.activity.startTime, this.activity.stopTime, this.activity.eventType, this.activity.type);
        else
            this.activity.loadRecentEvents();
    }
}
