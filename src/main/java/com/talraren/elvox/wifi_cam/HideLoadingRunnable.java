/*
 * Ends a pending load. It does nothing unless loading is still true. It clears the flag, closes
 * the loading dialog and shows the end footer only when no events have arrived.
 */
package com.talraren.elvox.wifi_cam;

class HideLoadingRunnable
    implements Runnable
{
    final EventListActivity activity;

    HideLoadingRunnable(EventListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (this.activity.loading) {
            this.activity.loading = false;

            if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
                this.activity.loadingDialog.dismiss();
            }

            // The footer is added only when the list and footer exist and the events list is
            // empty.
            if ((this.activity.eventList == null) || (this.activity.endFooter == null) || (this.activity.events.size() != 0))
                return;
            this.activity.eventList.addFooterView(this.activity.endFooter);
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
