/*
 * Turns camera status messages into InitCamActivity state. Connection codes 1 to 6 and 8 set the
 * status text and online flag on the activity's DeviceInfo2 when a camera exists, then call the
 * matching activity callback. Codes 897, 8191 and 817 pass the bundle's data bytes on. A drop or
 * timeout starts a ReconnectThread held in activity.connectionHelper, so only one runs at a time,
 * and a confirmed connection stops it. After each message the camera's session mode is copied into
 * the info.
 */
package com.talraren.elvox.wifi_cam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class InitCamHandler extends Handler
{
	final InitCamActivity activity;
	
	InitCamHandler(InitCamActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void handleMessage(Message message)
	{
		Bundle bundle = message.getData();
		bundle.getString("requestDevice");
		byte data[] = bundle.getByteArray("data");
		MyCamera camera = activity.camera;
		DeviceInfo2 info = activity.device;
		
		switch(message.what)
		{
		default:
			break;

		case 1: // connecting
			// Status becomes connecting only while the session or channel 0 is down; onConnecting
			// is called either way.
			if(camera != null && (!camera.isSessionConnected() || !camera.isChannelConnected(0)) && info != null)
			{
				info.connectionStatus = activity.getText(R.string.connecting).toString(); 
				info.online = false;
			}
			activity.onConnecting(true);
			break;
			
		case 2: // connected
			if(camera != null && camera.isSessionConnected() && camera.isChannelConnected(0) && info != null)
			{
				info.connectionStatus = activity.getText(R.string.connected).toString(); 
				info.online = true; 
				info.retryCount = 0;
				
				if(activity.connectionHelper != null)
				{
					// finished is set before interrupt, so the helper's loop ends even when it is
					// not sleeping. The field is then cleared so a later drop can start a new
					// helper.
					activity.connectionHelper.finished = true;
					activity.connectionHelper.interrupt();
					activity.connectionHelper = null;
					info.retryCount++;
				}
				if(info.needDeviceInfo)
				{
					// Cleared before the query, so one query is sent each time the flag is set.
					info.needDeviceInfo = false;
					
					DeviceInfo mDeviceInfo = new DeviceInfo(activity);
					mDeviceInfo.query(info.uid);
				}
			}
			if(info != null)
			activity.onConnected(true, info.uid);
			break;
			
		case 3: // disconnected
			if(camera != null)
			{
				info.connectionStatus = activity.getText(R.string.disconnected).toString(); 
				info.online = false; 
				
				// This caps retries: counts 0, 1 and 2 start a helper and raise the count, and at
				// 3 no further helper is started from here.
				if(info.retryCount < 3 && InitCamActivity.active && activity.connectionHelper == null)
				{
					InitCamActivity.lastTimestamp = System.currentTimeMillis();
					activity.connectionHelper = new ReconnectThread(activity, camera, info);
					activity.connectionHelper.start();
					info.retryCount++;
				}
			}
			if(camera != null)
			camera.disconnect();
			activity.onDisconnected(true);
			break;
			
		case 4: // connection failed
			if(camera != null)
			{
				info.connectionStatus = activity.getText(R.string.connectfail).toString();
				info.online = false; 
			}
			activity.onConnectFailed(true);
			break;
			
		case 5: // invalid UID
			if(camera != null)
			{
				info.connectionStatus = activity.getText(R.string.invalid_uid).toString();
				info.online = false;
			}
			if(camera != null)
			new Handler().postDelayed(new DisconnectTask(this, camera), 1000);
			activity.onInvalidUid(true);
			break;
			
		case 8:
			if(camera != null)
			{
				info.connectionStatus = activity.getText(R.string.unknown_error).toString();
				info.online = false; 
			}
			activity.onUnknownError(true);
			break;
			
		case 6: // connection timeout
			if(camera != null)
			{
				// The same cap as a drop applies here; once it is spent, the camera is
				// disconnected instead of retried.
				if(info.retryCount < 3 && InitCamActivity.active)
				{
					if(activity.connectionHelper == null)
					{
						InitCamActivity.lastTimestamp = System.currentTimeMillis();
						
						activity.connectionHelper = new ReconnectThread(activity, camera, info);
						activity.connectionHelper.start();
						info.retryCount++;
					}
					
				}
				else if(info.retryCount >= 3)
				{
					camera.disconnect();
				}
				
				info.connectionStatus = activity.getText(R.string.disconnected).toString(); 
				info.online = false; 
			}
			activity.onConnectTimeout(true);
			break;
			
		case 897:
			activity.onIoctrlResponse(data);
			break;
			
		case 8191:
			activity.onCustomResponse(null, data);
			break;
			
		case 817:
			activity.onDeviceInfoReceived(null, null, data);
			break;
			
		case 835:
			// The flag is cleared right after, so sendReadAll runs only for the first 835 message.
			if(InitCamActivity.wifiConnecting)
			{
				InitCamActivity.sendReadAll(activity);
				InitCamActivity.wifiConnecting = false;
			}
			break;
		}
		
		if(camera != null && info != null)
		{
			info.sessionMode = camera.getSessionMode();
		}
		
		super.handleMessage(message);
	}
}
