/*
 * Clears a pending reconnect request for InitCamActivity once Wi-Fi is back. On each connectivity
 * broadcast with Wi-Fi connected and a request pending, it empties the static cached user,
 * password and uid and resets networkEnabled and wifiReconnecting, so the request is handled on
 * one broadcast only. When Wi-Fi is down it only logs.
 */
package com.talraren.elvox.wifi_cam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ConnectivityReceiver extends BroadcastReceiver
{
	final InitCamActivity activity;
	
	ConnectivityReceiver(InitCamActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			if(activity.helper.isWifiConnected())
			{
				// All three must hold; an empty cachedUser means nothing is pending, and the
				// broadcast is ignored.
				if(!InitCamActivity.cachedUser.equals("") && activity.networkEnabled && InitCamActivity.wifiReconnecting)
				{
					final JSONObject jObject = new JSONObject();
					try {
						jObject.put("cmd","create");
						jObject.put("usr",DeviceInfo.getUserName());
						jObject.put("pwd",DeviceInfo.getUserPassword());
						jObject.put("uid",InitCamActivity.cachedUser);
						jObject.put("name",InitCamActivity.cachedPassword);
						jObject.put("type",InitCamActivity.cachedUid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					InitCamActivity.cachedUser = "";
					InitCamActivity.cachedPassword = "";
					InitCamActivity.cachedUid = "";
				
					// reset the pending request, wifi is connected again
					activity.networkEnabled = false;
					InitCamActivity.wifiReconnecting = false;
				}

			}
			else
			{
				Log.v("InitCamActivity", "Wifi does not connected");
			}
		}
	}
}
