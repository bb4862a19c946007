package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Downloads the file names queued in the manager's mRequestQuene one after another. It asks the
 * camera for each with WIFICMD_REQ (0x7F000000: int channel@0, u8 command@4, name[64]@8); the
 * camera's WIFICMD_RESP (0x7F000001: int fileIndex@4, int value@8 = the file's size, int code@12,
 * 4001 = ready) makes the manager, or its first SingleCmdThread, send the ready request, after which
 * the camera sends the file in FILE_DATA packets (layout in LargeDownloadThread), which this thread
 * collects. Each finished name is added to the manager's download_list. With the queue empty it
 * waits on downloadLock until startDownload wakes it. The listener is called on this thread.
 */
class SingleDownloadThread extends DownloadThread {

	/**
	 * Sent with a 72-byte body: 8 header bytes, then name[64]. Channel@0 stays 0.
	 */
	static final int WIFICMD_REQ = 0x7F000000;
	/**
	 * Its command@4 is the same one the manager and SingleCmdThread act on.
	 */
	static final int WIFICMD_RESP = 0x7F000001;

	final SingleDownloadManager manager;
	private final byte command;

	// The transfer under way, guarded by transfer.
	private final Object transfer = new Object();
	private boolean done;
	private int fileIndex;
	private IncomingFile file;

	SingleDownloadThread(SingleDownloadManager manager, byte command) {
		this.manager = manager;
		this.command = command;
	}

	@Override
	public void run() {
		manager.camera.registerIOTCListener(this);
		try {
			while (running) {
				// Dequeue gives null when nothing is queued, which is handled as an empty queue.
				String name = manager.mRequestQuene.Dequeue();
				if (name == null) {
					synchronized (manager.downloadLock) {
						// Checked again under the lock so that a name queued after Dequeue
						// returned null is not waited past.
						if (manager.mRequestQuene.isEmpty()) {
							manager.downloadLock.wait();
						}
					}
					continue;
				}
				byte[] data;
				synchronized (transfer) {
					done = false;
					// -1 means no WIFICMD_RESP yet. Until one sets it, FILE_DATA packets are
					// ignored.
					fileIndex = -1;
					file = new IncomingFile();
					ByteBuffer request = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN).put(4, command);
					byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
					// At most 63 bytes are copied, so the last byte of name[64] stays 0 and ends
					// the string; a longer name is cut short.
					for (int i = 0; i < bytes.length && i < 63; i++) {
						request.put(8 + i, bytes[i]);
					}
					manager.camera.sendIOCtrl(0, WIFICMD_REQ, request.array());
					// The loop guards against wake-ups before receiveIOCtrlData has set done.
					while (!done) {
						transfer.wait();
					}
					data = file.bytes;
				}
				SingelDownloadListener listener = manager.listener;
				// Null data counts as a failure, so the name is neither listed nor passed to
				// onDownloadComplete.
				if (data != null) {
					manager.download_list.add(name);
				}
				if (listener != null && data != null) {
					listener.onDownloadComplete(name, data);
				} else if (listener != null) {
					listener.onDownloadFailed(name);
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
		// Data from other cameras is dropped.
		if (camera != manager.camera) {
			return;
		}
		synchronized (transfer) {
			// Only the first response to the current request is taken; later ones, and any after
			// done, are ignored.
			if (type == WIFICMD_RESP && !done && fileIndex < 0) {
				// The manager acts only on a positive value with code 4001; anything else means
				// the camera will send nothing.
				if (Packet.byteArrayToInt_Little(data, 8) > 0 && Packet.byteArrayToInt_Little(data, 12) == 4001) {
					fileIndex = Packet.byteArrayToInt_Little(data, 4);
				} else {
					done = true;
					transfer.notifyAll();
				}
			} else if (type == LargeDownloadThread.FILE_DATA && !done && fileIndex >= 0
					&& Packet.byteArrayToInt_Little(data, 0) == fileIndex) {
				// add returns true once the file is complete, and only then is the waiting run
				// loop woken.
				if (file.add(data)) {
					done = true;
					transfer.notifyAll();
				}
			}
		}
	}
}
