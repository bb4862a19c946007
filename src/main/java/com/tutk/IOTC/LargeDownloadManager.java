/*
 * Manages large-file downloads from one camera over IO-control messages. The constructor registers
 * the manager as a listener on the camera. It creates a single-file download thread and a
 * multi-file download thread on first request, and on later requests it wakes the running thread
 * through its lock instead. A file-download response whose byte 8 is zero passes the file index in
 * bytes 4..7 to the multi-download thread and wakes any thread waiting on responseLock.
 * stopDownload ends both threads and unregisters from the camera.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import com.tutk.Logger.Glog;

import java.util.ArrayList;
import java.util.LinkedList;

public class LargeDownloadManager implements IRegisterIOTCListener {
    public RequestQuene mRequestQuene;
    /**
     * Download listeners, each held at most once because both start methods check contains before
     * adding; unregisterLargeDownload removes them. The raw list has no synchronization of its
     * own.
     */
    ArrayList listeners;
    static String TAG = "LargeDownloadManager";
    private LargeDownloadThread downloadThread;
    private LargeMultiDownloadThread multiDownloadThread;
    Camera camera;
    int sessionIndex;
    /**
     * Monitor objects for wait/notify hand-offs: downloadLock wakes the single-file thread,
     * multiDownloadLock the multi-file thread, and responseLock is notified when a download
     * response arrives.
     */
    Object downloadLock;
    Object responseLock;
    Object multiDownloadLock;
    boolean ready;
    /**
     * Strings appended by addItem, kept in arrival order, duplicates included.
     */
    private ArrayList pendingItems;

    public LargeDownloadManager(Camera camera, int sessionIndex) {
        this.listeners = new ArrayList();
        this.mRequestQuene = new RequestQuene(this);
        this.downloadLock = new Object();
        this.responseLock = new Object();
        this.multiDownloadLock = new Object();
        this.ready = false;
        this.pendingItems = new ArrayList();
        this.sessionIndex = -1;
        this.camera = camera;
        this.sessionIndex = sessionIndex;
        // Registering here means responses can arrive before any download starts; stopDownload is
        // the only place in this class that unregisters.
        this.camera.registerIOTCListener(this);
    }

    public void addItem(String item) {
        this.pendingItems.add(item);
    }

    @Override
    public void receiveFrameData(Camera camera, int channel, Bitmap bitmap) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int channel, long bitRate, int frameRate, int onlineCount, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int channel, int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int channel, int type, byte[] data) {
        // Responses are compared by reference, so only those from the exact Camera instance given
        // to the constructor are handled.
        if(this.camera == camera) {
            switch(type) {
                case LargeDownloadThread.DOWNLOAD_FILE_RESP:
                    // The index is read little-endian from bytes 4..7, for example bytes 03 00 00
                    // 00 give 3. A response shorter than 9 bytes makes the later data[8] read
                    // throw ArrayIndexOutOfBoundsException.
                    int fileIndex = Packet.byteArrayToInt_Little(data, 4);
                    Glog.I(TAG, "DOWNLOAD_FILE_RESP " + fileIndex + " perpose " + data[8]);
                    // Only a zero in byte 8 is acted on; any other value is logged and otherwise
                    // ignored.
                    if(data[8] == 0) {
                        // The multi-download thread is null until startMultiDownload runs and
                        // again after stopDownload, so the index is then dropped.
                        if(this.multiDownloadThread != null) {
                            this.multiDownloadThread.onDownloadFileResp(fileIndex);
                        }

                        // notifyAll must be called while holding the lock's monitor, or Java
                        // throws IllegalMonitorStateException.
                        synchronized(this.responseLock) {
                            this.responseLock.notifyAll();
                        }
                    }
            }
        }

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int channel, byte[] buffer, int length, int frameType, byte[] info, boolean isIFrame, int codecId) {
    }

    /**
     * index reaches the thread only when it is first created. While a thread exists, a call such
     * as startDownload(5, l) after startDownload(2, l) only notifies downloadLock and never passes
     * 5.
     */
    public void startDownload(int index, LargeDownloadListener listener) {
        if(this.downloadThread == null) {
            this.downloadThread = new LargeDownloadThread(this, index);
            this.downloadThread.start();
        } else {
            synchronized(this.downloadLock) {
                this.downloadLock.notifyAll();
            }
        }

        if(!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    /**
     * Mirrors startDownload for the multi-file thread, which is always created with the byte value
     * 0.
     */
    public void startMultiDownload(LargeDownloadListener listener) {
        if(this.multiDownloadThread == null) {
            this.multiDownloadThread = new LargeMultiDownloadThread(this, (byte)0);
            this.multiDownloadThread.start();
        } else {
            synchronized(this.multiDownloadLock) {
                this.multiDownloadLock.notifyAll();
            }
        }

        if(!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    /**
     * interrupt wakes a thread blocked in wait or sleep. Clearing the fields lets a later start
     * call build fresh threads, but the manager stays unregistered from the camera afterwards.
     */
    public void stopDownload() {
        if(this.downloadThread != null) {
            this.downloadThread.stopThread();
            this.downloadThread.interrupt();
            this.downloadThread = null;
        }

        if(this.multiDownloadThread != null) {
            this.multiDownloadThread.stopThread();
            this.multiDownloadThread.interrupt();
            this.multiDownloadThread = null;
        }

        this.camera.unregisterIOTCListener(this);
    }

    public void unregisterLargeDownload(LargeDownloadListener listener) {
        if(this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }

    }

    /**
     * FIFO of DownloadInfo entries. Every method is synchronized on the queue object, so a
     * producer and a download thread can share it.
     */
    public static class RequestQuene {
        private LinkedList queue;

        public RequestQuene(LargeDownloadManager manager) {
            this.queue = new LinkedList();
        }

        public synchronized DownloadInfo Dequeue() {
            // Returns null on an empty queue; LinkedList.removeFirst alone would throw
            // NoSuchElementException.
            return this.queue.isEmpty()?null:(DownloadInfo)this.queue.removeFirst();
        }

        public synchronized void Enqueue(String serialNum, String fileName) {
            this.queue.addLast(new DownloadInfo(this, serialNum, fileName));
        }

        public synchronized boolean isEmpty() {
            return this.queue.isEmpty();
        }

        public synchronized void removeAll() {
            if(!this.queue.isEmpty()) {
                this.queue.clear();
            }

        }

        /**
         * One queued download: the caller's own number for it, handed back to the listeners, and
         * the name of the file on the camera.
         */
        public static class DownloadInfo {
            public final String serialNum;
            public final String fileName;

            DownloadInfo(RequestQuene queue, String serialNum, String fileName) {
                this.serialNum = serialNum;
                this.fileName = fileName;
            }
        }
    }
}
