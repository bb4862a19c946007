/*
 * Handler that, for every message whatever its contents, sends a temperature-humidity request (IO
 * control code 1145, argument 0) through the activity's camera.
 */
package com.talraren.elvox.wifi_cam;

import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.AVIOCTRLDEFs;

class TemperatureHandler extends Handler
{
	TemperatureHandler(LiveViewActivity liveviewactivity)
	{
		super();
		activity = liveviewactivity;
	}

	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		activity.camera.sendIOCtrl(0, 1145, 
				AVIOCTRLDEFs.SMsgAVIoctrlGetTemperatureHumidityReq.parseContent(0));
	}

	final LiveViewActivity activity;
}
