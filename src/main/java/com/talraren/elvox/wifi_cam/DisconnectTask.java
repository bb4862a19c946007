/*
 * Runnable that disconnects the given camera when run; InitCamHandler posts it with a delay.
 */
package com.talraren.elvox.wifi_cam;

class DisconnectTask implements Runnable {
	final InitCamHandler handler;
	private final MyCamera camera;

	DisconnectTask(InitCamHandler handler, MyCamera camera) {

		super();
		this.handler = handler;
		this.camera = camera;
	}

	public void run() {
		camera.disconnect();
	}
}
