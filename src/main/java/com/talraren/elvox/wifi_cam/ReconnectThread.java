/*
 * Makes one delayed reconnect attempt for InitCamHandler. Once the time since
 * InitCamActivity.lastTimestamp passes the limit, it disconnects and reconnects to info.uid. It
 * then starts channel 0 with the view account and password, sends four IO control requests and
 * ends. Setting finished and interrupting the thread ends it early.
 */
package com.talraren.elvox.wifi_cam;

import android.app.Activity;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

class ReconnectThread extends Thread
{
	final InitCamActivity activity;
	Activity contextActivity = null;
	boolean finished = true;
	Camera camera = null;
	DeviceInfo2 info = null;
	
	public ReconnectThread(InitCamActivity activity, Camera camera, DeviceInfo2 info) 
	{
		super();
		this.activity = activity;

		finished = false;
		
		this.camera = camera;
		this.info = info;
	}

	public void run() {
		
		long timestamp = 0;
		
		// wait until 30 seconds have passed since the last attempt, then reconnect once
		while(!finished)
		{
				timestamp = System.currentTimeMillis();
				// With lastTimestamp stamped just before start, the attempt comes at the first
				// one-second check past 30000 ms, about 31 s after start.
				if( timestamp - InitCamActivity.lastTimestamp > 30000)
				{
					camera.disconnect();
					
					camera.connect(info.uid);
					camera.start(0,info.viewAccount,info.viewPassword); 
					camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
					camera.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());

					camera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());

					camera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());

					finished = true;
				} 
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// the camera is back or the screen has closed: finished is set
				}
		}

				
	}
};
