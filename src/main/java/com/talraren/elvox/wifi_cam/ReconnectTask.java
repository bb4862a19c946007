/*
 * Runs as a blocking loop that sleeps one second per pass, so it holds whatever thread executes it
 * for about thirty seconds.
 */
package com.talraren.elvox.wifi_cam;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

/**
 * Waits on a one-second tick. When the counter reaches 30 it reopens the camera session,
 * re-sends the startup queries on channel 0 and ends.
 */
class ReconnectTask implements Runnable {
	private final Camera camera;
	private final DeviceInfo2 device;
	final MainActivity activity;
	ReconnectTask(MainActivity activity, Camera camera, DeviceInfo2 device) {
		this.activity=activity;
		this.camera=camera;
		this.device=device;
	}
	@Override
	public void run() {
		int i = 0;
		while (true) {
			try {
				Thread.sleep(1000L);
				// The counter rises only after a full sleep, so an interrupted sleep adds no count
				// and delays the reconnect by one more pass.
				i++;
			} catch (Exception e) {
				e.printStackTrace();
			}
				// reconnect once, after 30 seconds
				if (i == 30) {
						// The order matters: the old session is closed before connecting, and
						// start opens channel 0 before the five queries are sent on it.
						camera.disconnect();
						camera.connect(device.uid);
						camera.start(0, device.viewAccount, device.viewPassword);
						camera.sendIOCtrl(0, 816,
							AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq
									.parseContent());
						camera.sendIOCtrl(0, 808,
							AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq
									.parseContent());
						camera.sendIOCtrl(0, 810,
							AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq
									.parseContent());
						camera.sendIOCtrl(
							0,
							928,
							AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
						camera.sendIOCtrl(
							0,
							1056,
							AVIOCTRLDEFs.SMsgAVIoctrlGetGuardReq
									.parseContent(0));
						return;
				}
			
		}
	}

}
