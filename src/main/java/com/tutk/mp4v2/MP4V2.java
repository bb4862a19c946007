/*
 * Records H.264 video and audio into a file through the native LocalRecord library, keeping the
 * native recorder's handle in one field. Open must come first, since it sets the handle that every
 * other method passes to native code. The track setters, writes, timestamp reads and Close then
 * act on the recorder behind that handle. A failed library load only prints a stack trace, so
 * native calls made later throw.
 */
package com.tutk.mp4v2;

public class MP4V2 {
	static {
		try {
			System.loadLibrary("LocalRecord");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set only by Open; until then it holds the int default 0.
	 */
	private int recorderHandle;

	// Native Function
	private native int nativeOpen(String fileName);
	/**
	 * The boolean results of the track setters are not passed back to callers.
	 */
	private native boolean nativeSetVideoTrack( int recorderhandle, int width, int height );
	private native boolean nativeSetAudioTrack( int recorderHandle, int sampleRate, int audioChannel );
	private native void nativeClose(int recorderHandle);
	private native void nativeWriteH264Audio(int recorderHandle, byte[] data, int len, int timeStamp);
	private native void nativeWriteH264Video(int reorderHandle, byte[] data, int len, int timeStamp);
	private native long nativeGetVideoTimeStamp(int recordHandle);
	private native long nativeGetAudioTimeStamp(int recordHandle);
	// Native Function

	public synchronized void Close() 
	{
		// Close is synchronized like the writes, so it cannot run while a write to the same
		// recorder is in progress.
		nativeClose( recorderHandle );
	}

	public long GetAudioTimeStamp() 
	{
		return nativeGetAudioTimeStamp( recorderHandle );
	}

	public long GetVideoTimeStamp() 
	{
		return nativeGetVideoTimeStamp( recorderHandle );
	}

	public void Open(String fileName) 
	{
		recorderHandle = nativeOpen( fileName );
	}

	public void SetAudioTrack(  int audioSampleRate, int audioChannel  ) 
	{
		nativeSetAudioTrack( recorderHandle, audioSampleRate, audioChannel );
	}

	public void SetVideoTrack( int width, int height ) 
	{
		nativeSetVideoTrack( recorderHandle, width, height );
	}

	/**
	 * Synchronized together with WriteVideo and Close, so audio and video writes and the close
	 * of one recorder reach native code one at a time.
	 */
	public synchronized void WriteAudio(byte[] data, int len, int timeStamp) 
	{
		nativeWriteH264Audio( recorderHandle, data, len, timeStamp );
	}

	public synchronized void WriteVideo(byte[] data, int len, int timeStamp) 
	{
		nativeWriteH264Video( recorderHandle, data, len, timeStamp );
	}


}
