/*
 * Passes each received broadcast intent to IOTC_GCM_IntentService.acquireAndStart, then sets
 * RESULT_OK with no result data or extras.
 */
package com.talraren.elvox.wifi_cam;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
       IOTC_GCM_IntentService.acquireAndStart(context, intent);
       setResult(Activity.RESULT_OK, null, null);
    }
}
