/*
 * Wraps the native fdk_aac encoder behind a handle that init obtains and Encode and release pass
 * back. A handle of -1 marks a failed init, and Encode then returns -1 without calling native
 * code.
 */
package com.tutk.fdk;

public class AACEnc {

	static {
		
		try {
			System.loadLibrary("fdk_aac");
		} catch (UnsatisfiedLinkError e)
		{
		}
	}
	private int encoderHandle;
	private native int nativeInitial( int sampleRate, int channel );
	private native int nativeEncode( int encoderHandle, byte[] inData, int offset, byte[] outData );
	private native void nativeDeInitial( int encoderHandle );
	
	public int Encode( byte[] inData, int offset, byte[] outData )
	{
		if( encoderHandle == -1 )
		{
			return -1;
		}
		
		return nativeEncode( encoderHandle, inData, offset, outData );
	}
	
	public boolean init( int sampleRate, int channel )
	{
		// Without the library (its load failed above) init fails as nativeInitial reports it.
		try {
			encoderHandle = nativeInitial(sampleRate, channel);
		} catch (UnsatisfiedLinkError e) {
			encoderHandle = -1;
		}
		return encoderHandle != -1;
	}
	
	public void release()
	{
		// Native cleanup runs only for a handle that init did not mark as -1.
		if( encoderHandle != -1 )
		{
			nativeDeInitial( encoderHandle );
		}
	}
}
