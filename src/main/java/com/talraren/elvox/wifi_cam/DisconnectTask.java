package com.talraren.elvox.wifi_cam;

class DisconnectTask implements Runnable {
	final InitCamHandler handler;
	private final MyCamera camera;

	DisconnectTask(InitCamHandler initcamhandler, MyCamera camera) {

		super();
		this.handler = initcamhandler;
		this.camera = camera;
	}

	public void run() {
		camera.disconnect();
	}
}
