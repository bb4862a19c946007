package com.tutk.IOTC;

/**
 * Downloads the items queued in the manager's mRequestQuene one after another: asks the camera for
 * each file by name (DOWNLOAD_FILE_REQ with this thread's purpose byte, 0), waits on responseLock
 * until the manager has passed on the answer's file number (onDownloadFileResp; -1: no such file),
 * then collects the file's FILE_DATA packets (layouts in LargeDownloadThread). With the queue empty
 * it waits on multiDownloadLock until startMultiDownload wakes it. Listeners are called on this
 * thread.
 */
class LargeMultiDownloadThread extends DownloadThread {

	final LargeDownloadManager manager;
	private final byte purpose;

	// The transfer under way, guarded by transfer; answered is set by the manager.
	private final Object transfer = new Object();
	private volatile boolean answered;
	private boolean complete;
	private int fileIndex = -1;
	private IncomingFile file;

	LargeMultiDownloadThread(LargeDownloadManager manager, byte purpose) {
		this.manager = manager;
		this.purpose = purpose;
	}

	/** The camera answered the request under way: it sends its file number fileIndex (-1: none). */
	void onDownloadFileResp(int fileIndex) {
		synchronized (transfer) {
			// A new IncomingFile for each answer, so bytes from an earlier file never mix in.
			this.fileIndex = fileIndex;
			file = new IncomingFile();
			complete = false;
		}
		// answered is volatile and set outside transfer, so run() sees it when it checks the flag
		// under responseLock.
		answered = true;
	}

	@Override
	public void run() {
		manager.camera.registerIOTCListener(this);
		try {
			while (running) {
				LargeDownloadManager.RequestQuene.DownloadInfo item = manager.mRequestQuene.Dequeue();
				if (item == null) {
					synchronized (manager.multiDownloadLock) {
						// Rechecked under multiDownloadLock. Either way the loop goes back to
						// Dequeue.
						if (manager.mRequestQuene.isEmpty()) {
							manager.multiDownloadLock.wait();
						}
					}
					continue;
				}
				synchronized (manager.responseLock) {
					// Cleared before sending, under responseLock, so the wait below ends only on
					// this request's answer.
					answered = false;
					manager.camera.sendIOCtrl(0, LargeDownloadThread.DOWNLOAD_FILE_REQ,
							LargeDownloadThread.request(-1, purpose, item.fileName));
					while (!answered) {
						manager.responseLock.wait();
					}
				}
				int index;
				byte[] data;
				synchronized (transfer) {
					// With -1 no packets are awaited and the loop falls straight through.
					while (fileIndex >= 0 && !complete) {
						transfer.wait();
					}
					index = fileIndex;
					// bytes stays null if no packet arrived, as for -1.
					data = file.bytes;
				}
				for (Object listener : manager.listeners.toArray()) {
					if (index >= 0) {
						((LargeDownloadListener) listener).onDownloadComplete(item.serialNum, index, item.fileName, data);
					} else {
						((LargeDownloadListener) listener).onDownloadFailed(item.serialNum, index, item.fileName);
					}
				}
			}
		} catch (InterruptedException e) {
			// stopDownload ends the thread
		} finally {
			manager.camera.unregisterIOTCListener(this);
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
		// Only FILE_DATA is handled here. The answer reaches this thread through
		// onDownloadFileResp.
		if (camera != manager.camera || type != LargeDownloadThread.FILE_DATA) {
			return;
		}
		synchronized (transfer) {
			if (fileIndex >= 0 && !complete && Packet.byteArrayToInt_Little(data, 0) == fileIndex) {
				if (file.add(data)) {
					complete = true;
					transfer.notifyAll();
				}
			}
		}
	}
}
