/*
 * Replacement for the camera SDK's listener interface (com.tutk.IOTC): what a Camera reports to
 * the app. The replacement Camera calls these on the main thread.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {

	void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap);

	void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int format,
			byte[] info, boolean isIFrame, int codecId);

	void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum,
			int frameCount, int incompleteFrameCount);

	void receiveSessionInfo(Camera camera, int state);

	void receiveChannelInfo(Camera camera, int avChannel, int state);

	void receiveIOCtrlData(Camera camera, int avChannel, int ioCtrlType, byte[] data);
}
