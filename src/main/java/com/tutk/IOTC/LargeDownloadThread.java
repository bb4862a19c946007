package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Downloads the camera's file number index, then waits on the manager's downloadLock; each later
 * startDownload wakes it to download the same file again (a wake that comes while a download runs
 * is not kept). The request is DOWNLOAD_FILE_REQ with purpose 1, whose answer the manager leaves to
 * this thread. Listeners are called on this thread.
 *
 * The messages (shared with LargeMultiDownloadThread):
 * DOWNLOAD_FILE_REQ 0x7F000004: int channel@0, int fileIndex@4 (-1: by name), u8 purpose@8,
 * name[64]@12 (UTF-8, NUL-padded). DOWNLOAD_FILE_RESP 0x7F000005: the same layout, with the
 * file's number (-1: no such file) and name; the file's FILE_DATA packets follow it.
 * FILE_DATA 0x7F000003: int fileIndex@0, int size@4, int offset@8, int length@12, the bytes from 16.
 */
class LargeDownloadThread extends DownloadThread {

	static final int FILE_DATA = 0x7F000003;
	static final int DOWNLOAD_FILE_REQ = 0x7F000004;
	static final int DOWNLOAD_FILE_RESP = 0x7F000005;
	private static final byte PURPOSE = 1;

	final LargeDownloadManager manager;
	private final int index;

	// The transfer under way, guarded by transfer.
	private final Object transfer = new Object();
	private boolean answered;
	private boolean complete;
	private int fileIndex;
	private String fileName;
	private IncomingFile file;

	LargeDownloadThread(LargeDownloadManager manager, int index) {
		this.manager = manager;
		this.index = index;
	}

	/** A DOWNLOAD_FILE_REQ for file number fileIndex, or for the file called name when it is -1. */
	static byte[] request(int fileIndex, byte purpose, String name) {
		// 76 bytes: 12 header bytes plus the 64-byte name. allocate zero-fills, so channel stays 0
		// and unused name bytes stay NUL.
		ByteBuffer b = ByteBuffer.allocate(76).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(4, fileIndex).put(8, purpose);
		byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
		// At most 63 bytes are copied, so the name always ends in a NUL. A longer UTF-8 name is
		// cut, possibly in the middle of a character.
		for (int i = 0; i < bytes.length && i < 63; i++) {
			b.put(12 + i, bytes[i]);
		}
		return b.array();
	}

	/** The UTF-8 text of a NUL-padded field. */
	static String string(byte[] data, int offset, int size) {
		int n = 0;
		// Stops at the first NUL, after size bytes, or at the end of the array, whichever comes
		// first.
		while (n < size && offset + n < data.length && data[offset + n] != 0) {
			n++;
		}
		return new String(data, offset, n, StandardCharsets.UTF_8);
	}

	@Override
	public void run() {
		manager.camera.registerIOTCListener(this);
		try {
			while (running) {
				byte[] data;
				synchronized (transfer) {
					// The flags are reset and the request is sent while holding transfer. An
					// answer can only be handled after the reset, because wait() is what releases
					// the lock.
					answered = false;
					complete = false;
					file = new IncomingFile();
					manager.camera.sendIOCtrl(0, DOWNLOAD_FILE_REQ, request(index, PURPOSE, ""));
					// Waits for the answer, then, unless the camera reported no file (-1), for the
					// last FILE_DATA.
					while (!answered || (fileIndex >= 0 && !complete)) {
						transfer.wait();
					}
					// On -1, data is null and every listener gets onDownloadFailed.
					data = fileIndex >= 0 ? file.bytes : null;
				}
				for (Object listener : manager.listeners.toArray()) {
					if (data != null) {
						((LargeDownloadListener) listener).onDownloadComplete(null, index, fileName, data);
					} else {
						((LargeDownloadListener) listener).onDownloadFailed(null, index, null);
					}
				}
				synchronized (manager.downloadLock) {
					manager.downloadLock.wait();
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
		if (camera != manager.camera) {
			return;
		}
		synchronized (transfer) {
			// Only the first answer carrying this thread's purpose byte counts; answers for other
			// purposes are ignored.
			if (type == DOWNLOAD_FILE_RESP && data[8] == PURPOSE && !answered) {
				answered = true;
				fileIndex = Packet.byteArrayToInt_Little(data, 4);
				fileName = string(data, 12, 64);
				transfer.notifyAll();
			} else if (type == FILE_DATA && answered && !complete && Packet.byteArrayToInt_Little(data, 0) == fileIndex) {
				if (file.add(data)) {
					complete = true;
					transfer.notifyAll();
				}
			}
		}
	}
}
