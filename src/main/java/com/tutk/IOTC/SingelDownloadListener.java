package com.tutk.IOTC;

/**
 * Told by SingleDownloadManager's thread how each queued file went; called on the download thread.
 */
public interface SingelDownloadListener {

	/** The camera's file fileName arrived whole. */
	void onDownloadComplete(String fileName, byte[] data);

	/** The camera has no file fileName. */
	void onDownloadFailed(String fileName);
}
