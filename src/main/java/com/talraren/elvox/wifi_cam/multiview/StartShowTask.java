/*
 * Runnable that starts showing the given camera's stream on its channel when run, then logs the
 * call through the host's activity.
 */
package com.talraren.elvox.wifi_cam.multiview;

import com.talraren.elvox.wifi_cam.MyCamera;
import com.talraren.elvox.wifi_cam.util.LogUtil;

class StartShowTask implements Runnable {
	final MultiViewFragment host;
	private final MyCamera camera;
	private final int channel;

	StartShowTask(MultiViewFragment fragment, final MyCamera camera, final int channel) {
		host = fragment;
		this.camera = camera;
		this.channel = channel;
	}

	@Override
	public void run() {
		// All three flags are passed as true.
		camera.startShow(channel, true, true, true);
		LogUtil.logD(host.getActivity(), "Camera.startShow =========== ");
	}
}
