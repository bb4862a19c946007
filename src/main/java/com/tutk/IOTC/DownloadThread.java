package com.tutk.IOTC;

import android.graphics.Bitmap;

/**
 * Base of the download threads: stopThread ends the loop of their run; of the camera's callbacks
 * they use only receiveIOCtrlData, the others do nothing.
 */
abstract class DownloadThread extends Thread implements IRegisterIOTCListener {

	/**
	 * volatile, so the loop sees stopThread from another thread without a lock. A thread blocked
	 * in wait() sees it only once woken or interrupted.
	 */
	volatile boolean running = true;

	void stopThread() {
		running = false;
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int format,
			byte[] info, boolean isIFrame, int codecId) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum,
			int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int state) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int state) {
	}
}
