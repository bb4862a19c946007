package com.talraren.elvox.wifi_cam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
       IOTC_GCM_IntentService.acquireAndStart(context, intent);
       final int RESULT_OK = -1;
       setResult(RESULT_OK, null, null);
    }
}
