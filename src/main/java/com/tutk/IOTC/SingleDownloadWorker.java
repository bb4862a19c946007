package com.tutk.IOTC;

/**
 * A worker of SingleDownloadManager's requests. The manager only stops one (stopDownload); nothing
 * creates one, so it has nothing of its own to stop beyond the interrupt the manager also sends.
 */
class SingleDownloadWorker extends Thread {

	/**
	 * Empty: the manager's interrupt is what stops the thread.
	 */
	void stopThread() {
	}
}
