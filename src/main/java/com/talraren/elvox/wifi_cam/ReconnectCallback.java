package com.talraren.elvox.wifi_cam;

/**
 * Called by RefreshableView when the user pulls its list down to refresh.
 */
interface ReconnectCallback
{
    /**
     * Called from the view's touch handling, so it runs on the UI thread.
     */
    void onReconnect();
}
