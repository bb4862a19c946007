package com.tutk.IOTC;

/**
 * Told by LargeDownloadManager's threads how each download went; called on the download thread.
 * serialNum is the queued item's (startMultiDownload), null for startDownload's file; fileIndex is
 * the file's number on the camera.
 */
public interface LargeDownloadListener {

	/** The file arrived whole. */
	void onDownloadComplete(String serialNum, int fileIndex, String fileName, byte[] data);

	/** The camera has no such file (fileIndex -1 when it was asked for by name). */
	void onDownloadFailed(String serialNum, int fileIndex, String fileName);
}
