package com.tutk.IOTC;

/**
 * Answers the camera's first WIFICMD_RESP, which comes while the client is not ready: marks the
 * manager ready, so that it acknowledges later answers itself, and acknowledges this one the same
 * way: the ready request (0x7F000002) with the answer's value on channel 0, then a wake for the
 * threads waiting on responseLock. The camera then sends the file.
 */
class SingleCmdThread extends Thread {

	final SingleDownloadManager manager;
	private final int value;

	SingleCmdThread(SingleDownloadManager manager, int value) {
		this.manager = manager;
		this.value = value;
	}

	@Override
	public void run() {
		// ready is set before the acknowledgement is sent, so answers that follow it are left to
		// the manager.
		manager.ready = true;
		manager.camera.sendIOCtrl(0, 0x7F000002, AVIOCTRLDEFs.SMsgAVIoctrlSetClientRecvReadyReq.parseContent(value));
		// notifyAll wakes every waiter on responseLock, so each must recheck its own condition.
		synchronized (manager.responseLock) {
			manager.responseLock.notifyAll();
		}
	}
}
