/*
 * Runnable that sets the main activity's enableFlag to true when run.
 */
package com.talraren.elvox.wifi_cam;

class EnableFlagTask implements Runnable {
    final MainActivity activity;

    EnableFlagTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.enableFlag = true;
    }


}
