/*
 * Drives single-file downloads from one camera. The constructor registers the manager as a
 * listener. A WIFICMD response whose value in bytes 8..11 is positive and whose code in bytes
 * 12..15 is 4001 starts a SingleCmdThread with that value while ready is false. Once ready is
 * true, the same response sends a set-client-receive-ready request carrying the value on channel 0
 * and wakes waiters on responseLock. startDownload creates the download thread once, and
 * stopDownload tears down every worker and unregisters the manager.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import com.tutk.Logger.Glog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SingleDownloadManager implements IRegisterIOTCListener {
    public RequestQuene mRequestQuene;
    SingleDownloadWorker requestWorker;
    static String TAG = "SingleDownloadManager";
    private SingleDownloadThread downloadThread;
    private SingleCmdThread cmdThread;
    /**
     * The only listener; the setter replaces it and unregisterSingleDownload sets it to null, so
     * users must check for null.
     */
    SingelDownloadListener listener;
    Camera camera;
    int sessionIndex;
    Object responseLock;
    Object downloadLock;
    int avIndex;
    int pendingIndex;
    /**
     * Selects the branch in receiveIOCtrlData: false starts the command thread, true sends the
     * ready request.
     */
    boolean ready;
    public List download_list;

    public SingleDownloadManager(Camera camera, int sessionIndex) {
        this.mRequestQuene = new RequestQuene(this);
        this.responseLock = new Object();
        this.downloadLock = new Object();
        this.sessionIndex = -1;
        this.avIndex = -1;
        this.pendingIndex = -1;
        this.ready = false;
        this.download_list = new ArrayList();
        this.camera = camera;
        this.sessionIndex = sessionIndex;
        // Registration makes receiveIOCtrlData live from this point until stopDownload.
        this.camera.registerIOTCListener(this);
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
        if(this.camera == camera) {
            switch(type) {
                case SingleDownloadThread.WIFICMD_RESP:
                    // Both fields are little-endian ints, for example bytes 05 00 00 00 at offset
                    // 8 give a value of 5.
                    int respValue = Packet.byteArrayToInt_Little(data, 8);
                    int respCode = Packet.byteArrayToInt_Little(data, 12);
                    Glog.I(TAG, "WIFICMD RESP " + respValue + " " + respCode);
                    // All three conditions must hold; a value of 0 or below, or any code other
                    // than 4001, is logged and ignored.
                    if(respValue > 0 && this.camera != null && respCode == 4001) {
                        if(!this.ready) {
                            // While not ready, only the first qualifying response creates a
                            // command thread; later ones do nothing until stopDownload clears
                            // cmdThread.
                            if(this.cmdThread == null) {
                                this.cmdThread = new SingleCmdThread(this, respValue);
                                this.cmdThread.start();
                            }
                        } else {
                            this.camera.sendIOCtrl(0, 2130706434, AVIOCTRLDEFs.SMsgAVIoctrlSetClientRecvReadyReq.parseContent(respValue));
                            synchronized(this.responseLock) {
                                this.responseLock.notifyAll();
                            }
                        }
                    }
            }
        }

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int channel, byte[] buffer, int length, int frameType, byte[] info, boolean isIFrame, int codecId) {
    }

    public void setSingelDownloadListener(SingelDownloadListener listener) {
        this.listener = listener;
    }

    public void startDownload() {
        if(this.downloadThread == null) {
            this.downloadThread = new SingleDownloadThread(this, (byte)0);
            this.downloadThread.start();
        }

        // Notifies on every call, including the one that just created the thread; a notify with no
        // waiter has no effect.
        synchronized(this.downloadLock) {
            this.downloadLock.notifyAll();
        }
    }

    public void stopDownload() {
        if(this.downloadThread != null) {
            this.downloadThread.stopThread();
            this.downloadThread.interrupt();
            this.downloadThread = null;
        }

        if(this.requestWorker != null) {
            this.requestWorker.stopThread();
            this.requestWorker.interrupt();
            this.requestWorker = null;
        }

        // The command thread is only interrupted, unlike the other two, which are also sent
        // stopThread first.
        if(this.cmdThread != null) {
            this.cmdThread.interrupt();
            this.cmdThread = null;
        }

        this.camera.unregisterIOTCListener(this);
    }

    public void unregisterSingleDownload() {
        this.listener = null;
    }

    public static class RequestQuene {
        private LinkedList queue;

        public RequestQuene(SingleDownloadManager manager) {
            this.queue = new LinkedList();
        }

        /**
         * Returns null when empty instead of throwing, so callers can poll in a loop.
         */
        public synchronized String Dequeue() {
            return this.queue.isEmpty()?null:(String)this.queue.removeFirst();
        }

        public synchronized void Enqueue(String item) {
            this.queue.addLast(item);
        }

        public synchronized boolean isEmpty() {
            return this.queue.isEmpty();
        }

        public synchronized void removeAll() {
            if(!this.queue.isEmpty()) {
                this.queue.clear();
            }

        }
    }
}
